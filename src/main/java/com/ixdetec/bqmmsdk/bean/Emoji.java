/*
 * Plain serializable bean for one emoji. When a package is saved, the converter fills it from the
 * server's emoticon, and the download manager adds the package guid and the local thumb and image
 * paths. An emoji parsed from a message's JSON holds only its code, so its other fields stay null.
 */
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * One emoji of a downloaded package: its code (written "[code]" in a message), its server images
 * and the local files of its thumb and image.
 */
public class Emoji implements Serializable {

    private String guid;
    /**
     * Key that parseMixedMsg matches against the text inside "[...]". It is also the only value
     * written for an emoji in a message's JSON.
     */
    private String emoCode;
    private String emoText;
    private String mainImage;
    private String thumbail;
    /**
     * Local file path set at save time: files/mmemoji_cache/<package guid>/<emoji guid>_thumb.png.
     * The image beside it is <emoji guid>.png.
     */
    private String pathofThumb;
    private String pathofImage;
    /**
     * Set to the package guid when the package is saved, and reported with each emoji click.
     */
    private String packageId;
    /** Small inline emoji (true) or a big face (false). */
    private boolean isEmoji;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public String getEmoText() {
        return emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getThumbail() {
        return thumbail;
    }

    public void setThumbail(String thumbail) {
        this.thumbail = thumbail;
    }

    public String getPathofThumb() {
        return pathofThumb;
    }

    public void setPathofThumb(String pathofThumb) {
        this.pathofThumb = pathofThumb;
    }

    public String getPathofImage() {
        return pathofImage;
    }

    public void setPathofImage(String pathofImage) {
        this.pathofImage = pathofImage;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isEmoji() {
        return isEmoji;
    }

    public void setEmoji(boolean isEmoji) {
        this.isEmoji = isEmoji;
    }
}
