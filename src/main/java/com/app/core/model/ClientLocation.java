/*
 * Holds a client location as plain strings: country, city, postal code, region, IP address and
 * coordinates. It does no parsing or checking, so latitude and longitude stay text that callers
 * have to convert. Only the country code, country name and IPv4 address can be set here; the other
 * five fields are read only.
 */
package com.app.core.model;

/**
 * Where the client is, as resolved from its IP address: country, city, coordinates and address.
 */
public class ClientLocation {
    private String countryCode;
    private String countryName;
    private String city;
    private String postal;
    /**
     * Kept as a string, so an empty or malformed value goes through unchanged.
     */
    private String latitude;
    private String longitude;
    private String ipv4;
    private String state;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCity() {
        return city;
    }

    public String getPostal() {
        return postal;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String getState() {
        return state;
    }
}
