/*
 * Plain serializable bean for one keyboard tab. The download manager builds it from the server's
 * package through the converter. It passes the task's default flag, or "1" when the task has none,
 * and points the chat icon at the package folder's chat_icon.png.
 */
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * A keyboard tab: a downloaded package, or with tab_type "0" the tab of packages to download.
 * isDefaultPackage is "0" for the default package and "1" for the others.
 */
public class EmojiPackage implements Serializable {

    private String guid;
    private String name;
    private String cover;
    private String preload;
    private String tab_type;
    /**
     * Starts as "1", so a package counts as non-default unless it is set to "0".
     */
    private String isDefaultPackage = "1";
    /**
     * Local path files/mmemoji_cache/<package guid>/chat_icon.png, which FilePathUtils gives for
     * kind 0 with an empty emoji guid.
     */
    private String pathofchatIcon;
    private boolean ishaddown;
    private boolean is_emoji;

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

    public String getPreload() {
        return preload;
    }

    public String getTab_type() {
        return tab_type;
    }

    public void setTab_type(String tab_type) {
        this.tab_type = tab_type;
    }

    public String getIsDefaultPackage() {
        return isDefaultPackage;
    }

    public void setIsDefaultPackage(String isDefaultPackage) {
        this.isDefaultPackage = isDefaultPackage;
    }

    public String getPathofchatIcon() {
        return pathofchatIcon;
    }

    public void setPathofchatIcon(String pathofchatIcon) {
        this.pathofchatIcon = pathofchatIcon;
    }

    public boolean isIshaddown() {
        return ishaddown;
    }

    public void setIshaddown(boolean ishaddown) {
        this.ishaddown = ishaddown;
    }

    public boolean is_emoji() {
        return is_emoji;
    }

    public void setIs_emoji(boolean is_emoji) {
        this.is_emoji = is_emoji;
    }
}
