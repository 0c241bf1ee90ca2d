package com.zenvaren.albumapp.model;

import java.io.Serializable;

/** A row of the message overview: the join verifications, or one album with its latest message. */
public class AlbumItem implements Serializable {
    public String id;
    public String msgId;
    public String title;
    public String message;
    public String time;
    public long timestamp;
    public int type;
    public int count;
    public String coverUrl;
    public String resourceId;
    /** 1 for a row made on the device rather than listed by the server. */
    public int localFlag;
}
