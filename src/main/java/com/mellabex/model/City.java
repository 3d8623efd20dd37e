/*
 * Gson-bound city entry with a name and the news_list value, Serializable so instances can be
 * written through Java serialization.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("news_list")
    @Expose
    private String newsList;

    public String getName() {
        return name;
    }

    public String getNewsList() {
        return newsList;
    }
}
