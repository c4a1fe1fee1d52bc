package com.altefen.Model;

/**
 * A sangh's officer: a member of the sangh with a post and its place in the karyakarni order.
 */
public class SanghOfficer extends SanghMember {
    private String postName;
    private String officerOrder;

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getOfficerOrder() {
        return officerOrder;
    }

    public void setOfficerOrder(String officerOrder) {
        this.officerOrder = officerOrder;
    }
}
