/*
 * Holds one person's basic record as strings: vipraid, name, address, phone, mobile, email,
 * father, mother, and two ids, cityid and ancestraltownid. Places are kept only as ids here.
 * RelativeDetail carries the same ten fields plus names and regions beside both ids.
 */
package com.altefen.Model;

public class Personal {
    private String vipraid;
    private String name;
    private String address;
    /**
     * Only the id is held, with no name; City and RelativeDetail are the models that carry a city
     * name. This class is not Serializable, unlike RelativeDetail.
     */
    private String cityid;
    private String phone;
    private String mobile;
    private String email;
    private String father;
    private String mother;
    private String ancestraltownid;

    public String getVipraid() {
        return vipraid;
    }

    public void setVipraid(String vipraid) {
        this.vipraid = vipraid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public String getMother() {
        return mother;
    }

    public void setMother(String mother) {
        this.mother = mother;
    }

    public String getAncestraltownid() {
        return ancestraltownid;
    }

    public void setAncestraltownid(String ancestraltownid) {
        this.ancestraltownid = ancestraltownid;
    }
}
