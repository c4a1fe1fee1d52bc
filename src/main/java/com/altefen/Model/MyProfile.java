/*
 * Holds the user's own profile as strings: names, contact details, and seven attributes each
 * stored twice, as a display value and as an id. The class never links a value to its id, so
 * whoever fills it must set both halves of each pair to match; setting one leaves the other as it
 * was, initially null. Unlike the models that implement Serializable, this one cannot be passed
 * through a Bundle with putSerializable.
 */
package com.altefen.Model;

public class MyProfile {
    private String firstName;
    private String lastName;
    /**
     * Display text for the salutation, with salutationId beside it holding the matching id; the
     * same pairing repeats for gender, marital status, blood group, height, varg and gotra.
     */
    private String salutation;
    private String salutationId;
    private String gender;
    private String genderId;
    private String maritalStatus;
    private String maritalStatusId;
    private String bloodGroup;
    private String bloodGroupId;
    /**
     * Height is text like every other field, so any number in it has to be parsed by the reader.
     */
    private String height;
    private String heightId;
    private String varg;
    private String vargId;
    private String gotra;
    private String gotraId;
    /**
     * Mobile number and email are stored unchecked; an empty or malformed value is kept as given.
     */
    private String mobNo;
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getSalutationId() {
        return salutationId;
    }

    public void setSalutationId(String salutationId) {
        this.salutationId = salutationId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderId() {
        return genderId;
    }

    public void setGenderId(String genderId) {
        this.genderId = genderId;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMaritalStatusId() {
        return maritalStatusId;
    }

    public void setMaritalStatusId(String maritalStatusId) {
        this.maritalStatusId = maritalStatusId;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getBloodGroupId() {
        return bloodGroupId;
    }

    public void setBloodGroupId(String bloodGroupId) {
        this.bloodGroupId = bloodGroupId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeightId() {
        return heightId;
    }

    public void setHeightId(String heightId) {
        this.heightId = heightId;
    }

    public String getVarg() {
        return varg;
    }

    public void setVarg(String varg) {
        this.varg = varg;
    }

    public String getVargId() {
        return vargId;
    }

    public void setVargId(String vargId) {
        this.vargId = vargId;
    }

    public String getGotra() {
        return gotra;
    }

    public void setGotra(String gotra) {
        this.gotra = gotra;
    }

    public String getGotraId() {
        return gotraId;
    }

    public void setGotraId(String gotraId) {
        this.gotraId = gotraId;
    }

    public String getMobNo() {
        return mobNo;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
