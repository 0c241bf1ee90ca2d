package com.zenvaren.albumapp.model;

import java.io.Serializable;

/** A member of an album, as /album/getMemberList gives it and as the local store makes the signed-in user. */
public class AlbumMember implements Serializable {
    public String id;
    public String uid;
    public String qid;
    public String nickName;
    public String userName;
    public String createTime;
    public String modifyTime;
    public String head180;
    public String head50;
    public String head30;
    public String founderId;
}
