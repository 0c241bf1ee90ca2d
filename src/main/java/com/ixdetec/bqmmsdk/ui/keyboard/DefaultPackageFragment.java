/*
 * Renders the default package's page according to a PackageLoadState given at construction and
 * kept across recreation through the saved instance state. When the state is inited, it reads the
 * package's emojis from EmojiDataStore and shows them as a small-emoji grid; taps go to the
 * keyboard listener. In any other state, including no state at all, it shows centered text and a
 * reload button that passes the package to the item listener for download. Both cases take the
 * package from the "face_folder_path" argument.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.resource.ResourceLookup;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.util.DrawableFactory;
import com.ixdetec.bqmmsdk.util.ViewFactory;

import java.util.List;

/**
 * Page of the default package. Loaded, it is a grid of its emojis; not loaded, or failed, it
 * offers the download to the item listener.
 */
public class DefaultPackageFragment extends Fragment {

    /**
     * Null when the fragment was built through the no-argument constructor and not restored. Null
     * is handled like init.
     */
    private PackageLoadState state;
    private KeyboardListener keyboardListener;
    private PackageItemListener itemListener;

    public DefaultPackageFragment() {
    }

    public DefaultPackageFragment(int position, PackageLoadState state) {
        this.state = state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment is built with no state, so the state saved in onSaveInstanceState
        // is read back here before onCreateView uses it.
        if (savedInstanceState != null && savedInstanceState.containsKey("package_load_state")) {
            state = (PackageLoadState) savedInstanceState.getSerializable("package_load_state");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("package_load_state", state);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setItemListener(PackageItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // The argument must be present, because both branches below use the package.
        final EmojiPackage emojiPackage = (EmojiPackage) getArguments().getSerializable("face_folder_path");
        if (state == PackageLoadState.inited) {
            // Read from the store each time the view is built, so it includes emojis saved since
            // the last build.
            final List<Emoji> emojis = new EmojiDataStore(context).getEmojisByPackage(emojiPackage.getGuid());
            // true asks for the small grid: seven columns of 32 dp cells.
            GridView grid = ViewFactory.createEmojiGrid(context, emojis, true);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (keyboardListener != null) {
                        keyboardListener.onEmojiClick(emojis.get(position));
                    }
                }
            });
            return grid;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        // initFailed shows the failure string, while init or null shows the package's name. The
        // same button then serves as a first download or a retry.
        text.setText(state == PackageLoadState.initFailed
                ? context.getString(ResourceLookup.getResourceId(context, "string", "bqmm_failed_get_package_text"))
                : emojiPackage.getName());
        layout.addView(text);
        Button reload = new Button(context);
        // setText with an int takes a string resource id, and that id is looked up by name at run
        // time.
        reload.setText(ResourceLookup.getResourceId(context, "string", "bqmm_reload_button_text"));
        reload.setBackgroundDrawable(DrawableFactory.createReloadButtonBackground(context));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The button leaves state as it is. The page looks the same until the owner
                    // builds it again.
                    itemListener.onPackageDownload(emojiPackage);
                }
            }
        });
        layout.addView(reload);
        return layout;
    }
}
