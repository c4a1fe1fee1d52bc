/*
 * Holds one sangh's details. These are contact fields, a website, a sticky value and a short about
 * text, plus a city with district, state and country, an ancestral town with an-prefixed region
 * fields, and two boolean flags. Text fields start null, while member and sangKarMember start
 * false, so an object filled from data that lacks them reads as neither. Serializable lets a whole
 * record pass through a Bundle with putSerializable.
 */
package com.altefen.Model;

import java.io.Serializable;

public class SanghDetails implements Serializable {
    private String sanghId;
    private String name;
    private String address;
    /**
     * City and ancestral town are each kept as an id plus names, with nothing tying the names to
     * the id.
     */
    private String cityId;
    private String phone;
    private String email;
    /**
     * Website and aboutShort are plain strings with no URL check; whatever is stored is returned
     * unchanged.
     */
    private String website;
    /**
     * Stored as text rather than a boolean, so any test on it compares strings; "1" and "true",
     * for example, are different values to equals.
     */
    private String sticky;
    private String aboutShort;
    private String cityName;
    private String district;
    private String state;
    private String country;
    private String ancestralTownId;
    private String ancestralTownName;
    private String anDistrict;
    private String anState;
    private String anCountry;
    /**
     * Primitive booleans cannot be null, so unset and false are indistinguishable:
     * setMember(false) and never calling it give the same result.
     */
    private boolean member;
    private boolean sangKarMember;

    public String getSanghId() {
        return sanghId;
    }

    public void setSanghId(String sanghId) {
        this.sanghId = sanghId;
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

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public String getAboutShort() {
        return aboutShort;
    }

    public void setAboutShort(String aboutShort) {
        this.aboutShort = aboutShort;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getAncestralTownId() {
        return ancestralTownId;
    }

    public void setAncestralTownId(String ancestralTownId) {
        this.ancestralTownId = ancestralTownId;
    }

    public String getAncestralTownName() {
        return ancestralTownName;
    }

    public void setAncestralTownName(String ancestralTownName) {
        this.ancestralTownName = ancestralTownName;
    }

    public String getAnDistrict() {
        return anDistrict;
    }

    public void setAnDistrict(String anDistrict) {
        this.anDistrict = anDistrict;
    }

    public String getAnState() {
        return anState;
    }

    public void setAnState(String anState) {
        this.anState = anState;
    }

    public String getAnCountry() {
        return anCountry;
    }

    public void setAnCountry(String anCountry) {
        this.anCountry = anCountry;
    }

    /**
     * The boolean getters use the is prefix, so bean-style tools see member and sangKarMember as
     * properties.
     */
    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean isSangKarMember() {
        return sangKarMember;
    }

    public void setSangKarMember(boolean sangKarMember) {
        this.sangKarMember = sangKarMember;
    }
}
