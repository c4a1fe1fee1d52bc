/*
 * Holds one member of a sangh as strings. These are the sangh's id, the member's own record
 * (vipraId, name, contact fields, father, mother), city and ancestral-town ids with their names
 * and region fields, and the sangh's name and address. SanghOfficer extends this class, adding a
 * post name and an order, and inherits Serializable with it.
 */
package com.altefen.Model;

import java.io.Serializable;

public class SanghMember implements Serializable {
    /**
     * Since equals and hashCode are not overridden, two members with the same sanghId and vipraId
     * are different keys in a HashSet or HashMap.
     */
    private String sanghId;
    /**
     * Spelled vipraId here but vipraid in Personal and RelativeDetail, so the getters differ:
     * getVipraId versus getVipraid.
     */
    private String vipraId;
    private String name;
    private String address;
    /**
     * Here cityid and cityname are lower-case while sanghId and vipraId are camel-cased; each
     * getter follows its field's spelling exactly, as in getCityid.
     */
    private String cityid;
    private String phone;
    private String mobile;
    private String email;
    private String father;
    private String mother;
    private String cityname;
    private String district;
    private String state;
    private String country;
    private String ancestraltownid;
    private String ancestraltownname;
    private String andistrict;
    private String anstate;
    private String ancountry;
    /**
     * sangName and sangAddress sit beside sanghId with nothing tying them to it; changing sanghId
     * leaves them as they were.
     */
    private String sangName;
    private String sangAddress;

    public String getSanghId() {
        return sanghId;
    }

    public void setSanghId(String sanghId) {
        this.sanghId = sanghId;
    }

    public String getVipraId() {
        return vipraId;
    }

    public void setVipraId(String vipraId) {
        this.vipraId = vipraId;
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

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAncestraltownid() {
        return ancestraltownid;
    }

    public void setAncestraltownid(String ancestraltownid) {
        this.ancestraltownid = ancestraltownid;
    }

    public String getAncestraltownname() {
        return ancestraltownname;
    }

    public void setAncestraltownname(String ancestraltownname) {
        this.ancestraltownname = ancestraltownname;
    }

    public String getAndistrict() {
        return andistrict;
    }

    public void setAndistrict(String andistrict) {
        this.andistrict = andistrict;
    }

    public String getAnstate() {
        return anstate;
    }

    public void setAnstate(String anstate) {
        this.anstate = anstate;
    }

    public String getAncountry() {
        return ancountry;
    }

    public void setAncountry(String ancountry) {
        this.ancountry = ancountry;
    }

    public String getSangName() {
        return sangName;
    }

    public void setSangName(String sangName) {
        this.sangName = sangName;
    }

    public String getSangAddress() {
        return sangAddress;
    }

    public void setSangAddress(String sangAddress) {
        this.sangAddress = sangAddress;
    }
}
