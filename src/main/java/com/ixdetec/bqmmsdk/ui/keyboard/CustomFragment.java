/*
 * Shows one package's big faces as a four-column grid. The emoji list is either set before the
 * view is made or read from EmojiDataStore, using the EmojiPackage in the "face_folder_path"
 * argument. Taps go to the keyboard listener and long presses to the item listener; the owner sets
 * both after construction.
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

/**
 * Page of a downloaded package of big faces: a tap picks the face, a long press goes to the item
 * listener. Without a preset list the package's faces are read from the store.
 */
public class CustomFragment extends Fragment {

    private KeyboardListener keyboardListener;
    private CustomItemListener itemListener;
    private List<Emoji> emojis;

    public CustomFragment() {
    }

    public CustomFragment(int position) {
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setItemListener(CustomItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A list set through setEmojis wins. Otherwise the fragment needs arguments holding the
        // package, or this throws.
        if (emojis == null) {
            EmojiPackage emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
            emojis = new EmojiDataStore(getActivity()).getEmojisByPackage(emojiPackage.getGuid());
        }
        // false asks ViewFactory for the big-face grid: four columns of 64 dp cells.
        GridView grid = ViewFactory.createEmojiGrid(getActivity(), emojis, false);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (keyboardListener != null) {
                    // Grid position equals list index, since the grid's adapter shows this same
                    // list in order.
                    keyboardListener.onEmojiClick(emojis.get(position));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemLongClick(emojis.get(position));
                }
                // The long press is consumed only when a listener took it. With none, false lets
                // the grid treat the press as usual.
                return itemListener != null;
            }
        });
        return grid;
    }
}
