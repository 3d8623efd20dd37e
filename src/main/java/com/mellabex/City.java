package com.mellabex;

import java.util.ArrayList;
import java.util.List;

public class City {
    /**
     * Maps the JSON keys "Id_city", "Name" and "lstCity".
     */
    @com.google.a.a.c_2(a = "Id_city")
    @com.google.a.a.a_2
    private int idCity;
    @com.google.a.a.c_2(a = "Name")
    @com.google.a.a.a_2
    private String name;
    @com.google.a.a.c_2(a = "lstCity")
    @com.google.a.a.a_2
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
        // Id, name and sub-cities must all match; hashCode uses the same three fields.
        return new org.apache.a.a.a.a_2().a(this.idCity, rhs.idCity).a(this.name, rhs.name).a(this.subCities, rhs.subCities).a();
    }

    @Override
    public int hashCode() {
        return new org.apache.a.a.a.b_2().a(idCity).a(name).a(subCities).a();
    }

    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }

}
