/*
 * Wraps a single sanghId string, null until set.
 */
package com.altefen.Model;

public class SelfMemberShip {
    private String sanghId;

    public String getSanghId() {
        return sanghId;
    }

    public void setSanghId(String sanghId) {
        this.sanghId = sanghId;
    }
}
