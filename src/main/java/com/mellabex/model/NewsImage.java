/*
 * Gson-bound image of a news item holding only image_url; it is Serializable so a Serializable
 * NewsItem that contains it can be written whole.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsImage implements Serializable {

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

}
