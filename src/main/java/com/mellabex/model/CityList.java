/*
 * Wrapper for a JSON object whose city_list array Gson decodes into City entries; the list stays
 * null when the key is missing.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {

    @SerializedName("city_list")
    @Expose
    private List<City> cityList = null;

    public List<City> getCityList() {
        return cityList;
    }
}
