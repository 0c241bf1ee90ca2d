package com.zenvaren.albumapp.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album message types the screens tell apart, as the album server sends them: 1 join
 * verification, 3 to 6 comments, replies and praise on photos, 10 photos added, 11 members
 * changed, 12 removed from an album, 13 album dissolved. The lists are the types that a screen
 * marks read together.
 */
public class AlbumConfig {

    private static final Integer[] COMMENT_TYPES = {3, 4, 5, 6};
    private static final Integer[] ALBUM_CHANGE_TYPES = {10, 11};

    /** The types after which an album's row is fetched again: photos added, members changed. */
    public static ArrayList<Integer> refreshMsgTypes() {
        return new ArrayList<Integer>(Arrays.asList(ALBUM_CHANGE_TYPES));
    }

    /** The types an opened album screen marks read: comments and praise. */
    public static ArrayList<Integer> commentMsgTypes() {
        return new ArrayList<Integer>(Arrays.asList(COMMENT_TYPES));
    }

    /** The comment and praise types, marked read once the album's comments are loaded. */
    public static ArrayList<Integer> loadedCommentMsgTypes() {
        return commentMsgTypes();
    }

    /** The cover message types, marked read when the album list shows the change. */
    public static ArrayList<Integer> coverMsgTypes() {
        return refreshMsgTypes();
    }

    public static boolean isCoverType(int type) {
        return Arrays.asList(ALBUM_CHANGE_TYPES).contains(type);
    }

    /** Photos added: the album screen reloads its photo list. */
    public static boolean needsReload(int type) {
        return type == 10;
    }

    /** Removed from the album or the album dissolved: the album leaves the user's list. */
    public static boolean isRemovedType(int type) {
        return type == 12 || type == 13;
    }

    public static boolean isSpecialMsgType(int type) {
        return isRemovedType(type);
    }

    /** An album newly shared with the user: member changes bring it into the list. */
    public static boolean isSharedType(int type) {
        return type == 11;
    }
}
