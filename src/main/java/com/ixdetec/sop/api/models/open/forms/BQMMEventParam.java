/*
 * Mutable set of optional event parameters. Both ints start at -1 and every String starts at null
 * to mean unset.
 */
package com.ixdetec.sop.api.models.open.forms;

/** Parameters of an event; -1 and null mean unset. */
public class BQMMEventParam {

    /**
     * index and promotion have no setter in this class, so a new instance reports -1 for both.
     */
    private int index = -1;
    /**
     * The duration is kept as a String, so its unit and format are not fixed here.
     */
    private String duration;
    private String emojiCode;
    private String emojiId;
    /**
     * emojiId, isNew and categoryId, like index and promotion, have only getters here.
     */
    private String isNew;
    private String packageId;
    private int promotion = -1;
    private String categoryId;

    public int getIndex() {
        return index;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiCode(String emojiCode) {
        this.emojiCode = emojiCode;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getPromotion() {
        return promotion;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
