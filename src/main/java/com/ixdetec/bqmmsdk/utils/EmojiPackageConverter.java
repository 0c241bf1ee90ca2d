/*
 * Converts between the server models (EmoticonPackage, Emoticon) and the keyboard beans
 * (EmojiPackage, Emoji) by copying fields one by one. Each method builds a new object and keeps no
 * state.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/** Between the server's package models and the keyboard's beans. */
public class EmojiPackageConverter {

    /**
     * The bean holds no emoticon list, so the caller passes one in and it is stored as given.
     */
    public static EmoticonPackage toEmoticonPackage(EmojiPackage emojiPackage, java.util.List<Emoticon> emoticons) {
        EmoticonPackage emoticonPackage = new EmoticonPackage();
        emoticonPackage.setGuid(emojiPackage.getGuid());
        emoticonPackage.setName(emojiPackage.getName());
        emoticonPackage.setCover(emojiPackage.getCover());
        emoticonPackage.setIs_emoji(emojiPackage.is_emoji());
        emoticonPackage.setEmoticions(emoticons);
        return emoticonPackage;
    }

    /**
     * This direction drops the emoticon list. It adds the default flag, which the server model has
     * no field for.
     */
    public static EmojiPackage toEmojiPackage(EmoticonPackage emoticonPackage, String isDefaultPackage) {
        EmojiPackage emojiPackage = new EmojiPackage();
        emojiPackage.setGuid(emoticonPackage.getGuid());
        emojiPackage.setName(emoticonPackage.getName());
        emojiPackage.setCover(emoticonPackage.getCover());
        emojiPackage.setIs_emoji(emoticonPackage.is_emoji());
        emojiPackage.setIsDefaultPackage(isDefaultPackage);
        return emojiPackage;
    }

    /**
     * Emoticon has no emoji flag, so the caller supplies it, for instance from the owning
     * EmoticonPackage.is_emoji().
     */
    public static Emoji toEmoji(Emoticon emoticon, boolean isEmoji) {
        Emoji emoji = new Emoji();
        emoji.setGuid(emoticon.getGuid());
        emoji.setEmoCode(emoticon.getEmoCode());
        emoji.setEmoText(emoticon.getEmoText());
        emoji.setMainImage(emoticon.getMainImage());
        emoji.setThumbail(emoticon.getThumbail());
        emoji.setPackageId(emoticon.getPackage_id());
        emoji.setEmoji(isEmoji);
        return emoji;
    }
}
