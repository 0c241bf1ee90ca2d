/*
 * Serializable fields of one album message, with no behaviour: its album and resource, sender and
 * time, type and status, invitation state, text, picture and head images.
 */
package com.zenvaren.albumapp.model;

import java.io.Serializable;

/** One message of an album's message list (/message/getlist). */
public class AlbumMessageItem implements Serializable {
    public String albumId;
    public String resourceId;
    public String userName;
    public String time;
    public String rid;
    public int status;
    public int type;
    public String inviteId;
    public int inviteStatus;
    public String content;
    public String picUrl;
    public String head180;
    public String head50;
    public String head30;
}
