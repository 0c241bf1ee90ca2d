/*
 * Plain data holder for a note's title, content and date. The content has only a setter, and the
 * date is kept as the given Date object.
 */
package com.zenvaren.albumapp.model;

import java.util.Date;

public class Note {

    private String title;
    private String content;
    private Date date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
