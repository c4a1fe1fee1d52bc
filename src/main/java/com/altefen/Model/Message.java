/*
 * Pairs a message text with its date, both kept as unparsed strings that start null.
 */
package com.altefen.Model;

public class Message {
    private String message;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
