package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.local.data.LocalPhoto;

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
    }
}
