/*
 * Plain mutable holder for one city together with its country: six fields, each with a getter and
 * setter that store and return the value with no checks. Until set, the names and codes are null
 * and the two ids are 0.
 */
package com.calbetor.item;

public class ItemCity {
    /**
     * The ids are int here, while ItemCountry keeps its country id as a String, so moving an id
     * between the two classes needs a conversion.
     */
    private int CountryId;
    private int CityId;
    private String CountryName;
    private String CountryCode;
    private String CityName;
    private String CityCode;

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int countryId) {
        CountryId = countryId;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }
}
