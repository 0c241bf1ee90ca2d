package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.ui.GLRootView;

/**
 * What a photo grid asks of the screen that holds its selection.
 */
public class SelectionHost {

    public interface ItemSelector {
        boolean isItemSelected(LocalPhoto item);

        void setItemSelected(LocalPhoto item, boolean selected);

        /**
         * Whether the screen still waits for its photos.
         */
        boolean isPending();

        void onDestroyed();

        void setNavigationLocked(boolean locked);

        GLRootView getGlRootView();
    }
}
