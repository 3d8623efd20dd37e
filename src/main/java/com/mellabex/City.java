/*
 * Gson-mapped model of a city read from the JSON keys Id_city, Name and lstCity; only the name is
 * read out, by CityAdapter for its rows. Equality, hashing and toString are built from the fields
 * through Apache Commons Lang builders.
 */
package com.mellabex;

import java.util.ArrayList;
import java.util.List;

public class City {
    @com.google.gson.annotations.SerializedName("Id_city")
    @com.google.gson.annotations.Expose
    private int idCity;
    @com.google.gson.annotations.SerializedName("Name")
    @com.google.gson.annotations.Expose
    private String name;
    @com.google.gson.annotations.SerializedName("lstCity")
    @com.google.gson.annotations.Expose
    private List<Object> subCities = new ArrayList<>();

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof City)) {
            return false;
        }
        City rhs = ((City) o);
        // Compares id, name and sub-city list; two lists match only with equal elements in the
        // same order.
        return new org.apache.commons.lang3.builder.EqualsBuilder().append(this.idCity, rhs.idCity).append(this.name, rhs.name).append(this.subCities, rhs.subCities).isEquals();
    }

    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(idCity).append(name).append(subCities).toHashCode();
    }

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

}
