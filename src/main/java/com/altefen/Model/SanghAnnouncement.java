/*
 * Holds one announcement as strings: its id, date, title, text, the sangh's id and name, and a
 * read status. It is Serializable, so HomeActivity can pass it in a Bundle under "announcObject".
 */
package com.altefen.Model;

import java.io.Serializable;

public class SanghAnnouncement implements Serializable {
    private String announcId;
    private String date;
    private String title;
    private String text;
    private String sanghId;
    private String sanghName;
    /**
     * Kept as text, not a boolean; HomeActivity changes the read state in the database by
     * announcId, not through this field.
     */
    private String readStatus;

    public String getAnnouncId() {
        return announcId;
    }

    public void setAnnouncId(String announcId) {
        this.announcId = announcId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSanghId() {
        return sanghId;
    }

    public void setSanghId(String sanghId) {
        this.sanghId = sanghId;
    }

    public String getSanghName() {
        return sanghName;
    }

    public void setSanghName(String sanghName) {
        this.sanghName = sanghName;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
