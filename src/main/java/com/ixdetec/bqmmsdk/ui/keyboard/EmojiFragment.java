/*
 * Shows one downloaded package of small emojis as a seven-column grid built by ViewFactory. The
 * package comes from the "face_folder_path" argument, and its emojis are read from EmojiDataStore
 * each time the view is created. A tap passes the emoji at that grid position to the keyboard
 * listener, if one is set.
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
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.util.ViewFactory;

import java.util.List;

/** Page of a downloaded package of small emojis; a tapped emoji goes to the keyboard listener. */
public class EmojiFragment extends Fragment {

    private KeyboardListener keyboardListener;

    public EmojiFragment() {
    }

    public EmojiFragment(int position) {
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EmojiPackage emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
        // Final so the click listener indexes the same list the grid shows: position i is
        // emojis.get(i).
        final List<Emoji> emojis = new EmojiDataStore(getActivity()).getEmojisByPackage(emojiPackage.getGuid());
        GridView grid = ViewFactory.createEmojiGrid(getActivity(), emojis, true);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, for instance after the system rebuilds the fragment with the
                // no-argument constructor, a tap does nothing.
                if (keyboardListener != null) {
                    keyboardListener.onEmojiClick(emojis.get(position));
                }
            }
        });
        return grid;
    }
}
