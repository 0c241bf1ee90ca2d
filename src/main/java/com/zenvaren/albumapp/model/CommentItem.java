package com.zenvaren.albumapp.model;

import java.io.Serializable;

/** A comment on a photo: type 1 is text, type 2 a voice comment. */
public class CommentItem implements Serializable {
    public String id;
    public String time;
    public String albumId;
    public String resourceId;
    public String content;
    public String uid;
    public String userName;
    public String head180;
    public String head50;
    public String head30;
    public int type;
    public String voice;
    // a voice comment's length in seconds (-1 unknown) and its downloaded file
    public int duration;
    public String filePath;
}
