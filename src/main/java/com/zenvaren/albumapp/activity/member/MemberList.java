package com.zenvaren.albumapp.activity.member;

import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.model.AlbumMember;

import java.util.ArrayList;

/**
 * The member list screen's data: the album, its owner (the member whose id is the album's founder
 * id) and the other members, in the order the album lists them.
 */
public class MemberList {
    /** Heard by screens that follow an album's members. */
    public interface MemberListListener {
    }

    private AlbumContract.PhotoInfo albumInfo;
    private AlbumMember ownerMember;
    private final ArrayList<AlbumMember> members = new ArrayList<AlbumMember>();

    public void setAlbumInfo(AlbumContract.PhotoInfo albumInfo) {
        this.albumInfo = albumInfo;
        this.ownerMember = null;
        this.members.clear();
        if (albumInfo != null && albumInfo.photos != null) {
            for (AlbumMember member : albumInfo.photos) {
                if (this.ownerMember == null && member.qid != null && member.qid.equals(albumInfo.description)) {
                    this.ownerMember = member;
                } else {
                    this.members.add(member);
                }
            }
        }
    }

    public AlbumContract.PhotoInfo getAlbumInfo() {
        return this.albumInfo;
    }

    public AlbumMember getOwnerMember() {
        return this.ownerMember;
    }

    public int getMemberCount() {
        return this.members.size();
    }

    public AlbumMember getMember(int position) {
        return this.members.get(position);
    }

    /** Drops the member from the list; false when it isn't there. */
    public boolean removeMemberById(String qid) {
        for (int i = 0; i < this.members.size(); i++) {
            if (this.members.get(i).qid != null && this.members.get(i).qid.equals(qid)) {
                this.members.remove(i);
                return true;
            }
        }
        return false;
    }
}
