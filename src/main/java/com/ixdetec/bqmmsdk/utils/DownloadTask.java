/*
 * Mutable record for one package download: the package, its display name, a default-package flag,
 * progress and total progress, and a status field.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/** The download of one package and its state. */
public class DownloadTask {

    /**
     * Being volatile, a status set on one thread is seen at once by other threads. The other
     * fields have no such visibility guarantee.
     */
    public volatile DownloadStatus status;
    private EmoticonPackage emoticonPackage;
    private String name;
    private float progress;
    private float totalProgress;
    /**
     * Kept as a String, matching the String parameter that EmojiPackageConverter.toEmojiPackage
     * takes for the same flag.
     */
    private String isDefaultPackage;

    public EmoticonPackage getEmoticonPackage() {
        return emoticonPackage;
    }

    public void setEmoticonPackage(EmoticonPackage emoticonPackage) {
        this.emoticonPackage = emoticonPackage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;
    }

    public String getIsDefaultPackage() {
        return isDefaultPackage;
    }

    public void setIsDefaultPackage(String isDefaultPackage) {
        this.isDefaultPackage = isDefaultPackage;
    }
}
