package com.zenvaren.albumapp.local.ui;

import com.zenvaren.albumapp.local.data.LocalPhoto;

/**
 * What a photo grid tells of one of its slots.
 */
public class SlotData {

    public static class Item {
        public final LocalPhoto path;
        /** When the photo was taken, in milliseconds. */
        public final long timeMillis;

        public Item(LocalPhoto path, long timeMillis) {
            this.path = path;
            this.timeMillis = timeMillis;
        }
    }
}
