/*
 * Serializable data holder for one emoticon package: guid, name, cover, emoji flag and its list of
 * Emoticon entries.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;
import java.util.List;

/** An emoji package as the emoji server lists it. */
public class EmoticonPackage implements Serializable {

    private String guid;
    private String name;
    private String cover;
    private boolean is_emoji;
    /**
     * The list is stored by reference as set, and stays null until setEmoticions is called.
     */
    private List<Emoticon> emoticions;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The boolean accessor is named is_emoji. EmojiPackageConverter calls it when converting in
     * both directions.
     */
    public boolean is_emoji() {
        return is_emoji;
    }

    public void setIs_emoji(boolean is_emoji) {
        this.is_emoji = is_emoji;
    }

    public List<Emoticon> getEmoticions() {
        return emoticions;
    }

    public void setEmoticions(List<Emoticon> emoticions) {
        this.emoticions = emoticions;
    }
}
