package com.zenvaren.albumapp.local.ui;

import com.zenvaren.albumapp.local.data.LocalPhoto;

/**
 * What a photo grid tells of one of its slots.
 */
public class SlotData {

    public static class Item {
        public final LocalPhoto path;
        /** When the photo was taken, in milliseconds. */
        public final long dateTaken;

        public Item(LocalPhoto path, long dateTaken) {
            this.path = path;
            this.dateTaken = dateTaken;
        }
    }
}
