/*
 * Serializable data holder for one emoticon as the server lists it. It holds the id, code, text,
 * image and thumbnail paths and the package id, each a String with a getter and setter.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

/** One emoji of a package as the emoji server lists it. */
public class Emoticon implements Serializable {

    private String guid;
    /**
     * EmojiPackageConverter.toEmoji copies this code to Emoji, and BQMMEditView.addEmoji inserts
     * it as "[code]".
     */
    private String emoCode;
    private String emoText;
    private String mainImage;
    /**
     * Spelled thumbail here and in its accessors, which EmojiPackageConverter.toEmoji calls by
     * that name.
     */
    private String thumbail;
    private String package_id;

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

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }
}
