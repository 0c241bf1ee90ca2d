package com.zenvaren.albumapp.activity;

/**
 * One shown message or comment (its id, writer, text) handed along with its emoji text.
 */
public class AlbumMessageData {
    public final String id;
    public final String userName;
    public final boolean received;
    public final String content;
    public final Object extra;

    public AlbumMessageData(String id, String userName, boolean received, String content, Object extra) {
        this.id = id;
        this.userName = userName;
        this.received = received;
        this.content = content;
        this.extra = extra;
    }
}
