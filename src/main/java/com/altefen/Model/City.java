/*
 * Holds one city record as plain strings: an id, its name, and a district, state and country. No
 * field is checked or converted; each starts null, and each setter stores its argument as given.
 */
package com.altefen.Model;

public class City {
    private String cityId;
    private String cityname;
    private String district;
    private String state;
    private String country;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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
}
