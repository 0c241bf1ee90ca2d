/*
 * Shows a server package's emoticons without downloading them. Each Emoticon is converted to an
 * Emoji bean only for the big-face grid, which loads thumbs from the server when no local thumb
 * path is set. A tap hands the original Emoticon at the same index to the emoticon listener.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.util.ViewFactory;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.List;

/** Page of a server package's emoticons, shown from the server; a tap goes to the listener. */
public class EmoticonFragment extends Fragment {

    private EmoticonListener emoticonListener;
    /**
     * Starts empty, so a fragment shown before setEmoticons is called shows an empty grid.
     */
    private List<Emoticon> emoticons = new ArrayList<Emoticon>();

    public EmoticonFragment() {
    }

    public EmoticonFragment(int position) {
    }

    public void setEmoticonListener(EmoticonListener emoticonListener) {
        this.emoticonListener = emoticonListener;
    }

    public void setEmoticons(List<Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Emoji> shown = new ArrayList<Emoji>();
        for (Emoticon emoticon : emoticons) {
            // One Emoji per emoticon, in order, so grid position i matches emoticons.get(i) in the
            // click handler.
            shown.add(EmojiPackageConverter.toEmoji(emoticon, false));
        }
        GridView grid = ViewFactory.createEmojiGrid(getActivity(), shown, false);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (emoticonListener != null) {
                    // The listener gets the server object, not the converted bean. BQMMKeyboard
                    // converts it again before passing it on.
                    emoticonListener.onEmoticonClick(emoticons.get(position));
                }
            }
        });
        return grid;
    }
}
