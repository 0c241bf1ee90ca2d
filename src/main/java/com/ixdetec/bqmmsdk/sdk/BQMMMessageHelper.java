package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mixed message is a list of Strings and Emojis. It travels as JSON: an array of [content, type]
 * pairs, type "0" for text and "1" for an emoji code; as text each emoji is written "[code]".
 */
public class BQMMMessageHelper {

    private static final String TYPE_TEXT = "0";
    private static final String TYPE_EMOJI = "1";
    private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    public static String getMixedMessageString(List<Object> message) {
        StringBuilder sb = new StringBuilder();
        for (Object item : message) {
            sb.append(item instanceof Emoji ? "[" + ((Emoji) item).getEmoCode() + "]" : item.toString());
        }
        return sb.toString();
    }

    public static String parseMixedMsgToString(List<Object> message) {
        return getMixedMessageString(message);
    }

    public static JSONArray getMixedMessageData(List<Object> message) {
        JSONArray data = new JSONArray();
        for (Object item : message) {
            JSONArray pair = new JSONArray();
            if (item instanceof Emoji) {
                pair.put(((Emoji) item).getEmoCode()).put(TYPE_EMOJI);
            } else {
                pair.put(item.toString()).put(TYPE_TEXT);
            }
            data.put(pair);
        }
        return data;
    }

    /** The message of its JSON form; each emoji comes back as an Emoji holding only its code. */
    public static List<Object> parseMixedMsgData(JSONArray data) {
        List<Object> message = new ArrayList<Object>();
        for (int i = 0; i < data.length(); i++) {
            JSONArray pair = data.optJSONArray(i);
            if (pair == null) {
                message.add(data.optString(i));
            } else if (TYPE_EMOJI.equals(pair.optString(1))) {
                Emoji emoji = new Emoji();
                emoji.setEmoCode(pair.optString(0));
                message.add(emoji);
            } else {
                message.add(pair.optString(0));
            }
        }
        return message;
    }

    public static boolean isMixedMessage(List<Object> message) {
        for (Object item : message) {
            if (item instanceof Emoji) {
                return true;
            }
        }
        return false;
    }

    public static List<String> findEmojiFormMixedMsg(List<Object> message) {
        List<String> codes = new ArrayList<String>();
        for (Object item : message) {
            if (item instanceof Emoji) {
                codes.add(((Emoji) item).getEmoCode());
            }
        }
        return codes;
    }

    /**
     * Splits a text at each "[code]" whose code one of the emojis has, into Strings and those
     * Emojis; any other bracketed text stays text.
     */
    public static List<Object> parseMixedMsg(String text, List<Emoji> emojis) {
        Map<String, Emoji> byCode = new HashMap<String, Emoji>();
        for (Emoji emoji : emojis) {
            byCode.put(emoji.getEmoCode(), emoji);
        }
        List<Object> message = new ArrayList<Object>();
        StringBuilder pending = new StringBuilder();
        Matcher m = CODE.matcher(text);
        int last = 0;
        while (m.find()) {
            Emoji emoji = byCode.get(m.group(1));
            pending.append(text, last, emoji == null ? m.end() : m.start());
            last = m.end();
            if (emoji != null) {
                if (pending.length() > 0) {
                    message.add(pending.toString());
                    pending.setLength(0);
                }
                message.add(emoji);
            }
        }
        pending.append(text.substring(last));
        if (pending.length() > 0) {
            message.add(pending.toString());
        }
        return message;
    }
}
