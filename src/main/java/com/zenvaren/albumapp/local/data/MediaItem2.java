package com.zenvaren.albumapp.local.data;

/**
 * One media object of a MediaSet, known by its key.
 */
public abstract class MediaItem2 {

    protected final LocalPhoto path;

    protected MediaItem2(LocalPhoto path) {
        this.path = path;
    }

    public LocalPhoto getPath() {
        return path;
    }

    public abstract String getFilePath();

    public LocalPhoto toLocalPhoto() {
        return path;
    }
}
