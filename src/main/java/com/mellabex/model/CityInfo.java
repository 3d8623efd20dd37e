/*
 * Maps a city-level JSON object to a numeric id, a name and a list of cities under lstCity. The
 * name is typed Object, so Gson keeps whatever JSON value appears there: a string becomes a
 * String, a number a Double and null stays null. equals, hashCode and toString all cover the same
 * three fields.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {

    @SerializedName("Id_city")
    @Expose
    private int idCity;

    @SerializedName("Name")
    @Expose
    private Object name;

    /**
     * Starts as an empty list, so getCities returns an empty list rather than null when the JSON
     * has no lstCity key, because Gson only assigns fields whose keys it reads.
     */
    @SerializedName("lstCity")
    @Expose
    private List<com.mellabex.City> cities = new ArrayList<>();

    public List<com.mellabex.City> getCities() {
        return cities;
    }

    // field-by-field comparison through the bundled equality builder
    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof CityInfo
                && new org.apache.commons.lang3.builder.EqualsBuilder().append(idCity, ((CityInfo) other).idCity).append(name, ((CityInfo) other).name).append(cities, ((CityInfo) other).cities).isEquals();
    }

    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(idCity).append(name).append(cities).toHashCode();
    }

    // reflection-based string of all fields
    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }
}
