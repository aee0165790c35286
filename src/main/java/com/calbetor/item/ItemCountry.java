/*
 * Mutable holder for one country: six String fields behind plain getters and setters with no
 * validation or defaults, so each field is null until set. The fields line up with the COUNTRY_
 * keys in Constant, including the app id and flag image.
 */
package com.calbetor.item;

public class ItemCountry {
    /**
     * Held as a String, so comparing it with ItemCity's int country id needs parsing, and text
     * that is not a number will fail that parse.
     */
    private String CountryId;
    private String CountryAppId;
    private String CountryName;
    private String CountryFlagImage;
    private String CountryCode;
    private String CountryStatus;

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getCountryAppId() {
        return CountryAppId;
    }

    public void setCountryAppId(String countryAppId) {
        CountryAppId = countryAppId;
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

    public String getCountryStatus() {
        return CountryStatus;
    }

    public void setCountryStatus(String countryStatus) {
        CountryStatus = countryStatus;
    }

    public String getCountryFlagImage() {
        return CountryFlagImage;
    }

    public void setCountryFlagImage(String countryFlagImage) {
        CountryFlagImage = countryFlagImage;
    }
}
