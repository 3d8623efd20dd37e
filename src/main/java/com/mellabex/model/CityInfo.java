package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {

    /**
     * The JSON keys here are capitalised differently from the rest of the model, and Gson matches
     * them exactly, case included.
     */
    @SerializedName("Id_city")
    @Expose
    private int idCity;

    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a string, a
     * number or a map.
     */
    @SerializedName("Name")
    @Expose
    private Object name;

    /**
     * Starts as an empty list, but Gson replaces it with null when the JSON has "lstCity": null.
     */
    @SerializedName("lstCity")
    @Expose
    private List<com.mellabex.CityItem> cities = new ArrayList<>();

    public List<com.mellabex.CityItem> getCities() {
        return cities;
    }

    // field-by-field comparison through the bundled equality builder
    @Override
    public boolean equals(Object other) {
        // Compares idCity, name and cities in the order they are declared; equals and hashCode
        // must cover the same fields.
        return other == this || other instanceof CityInfo
                && new org.apache.a.a.a.a_2().a(idCity, ((CityInfo) other).idCity).a(name, ((CityInfo) other).name).a(cities, ((CityInfo) other).cities).a();
    }

    @Override
    public int hashCode() {
        return new org.apache.a.a.a.b_2().a(idCity).a(name).a(cities).a();
    }

    // reflection-based string of all fields
    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }
}
