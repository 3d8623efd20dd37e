/*
 * Top-level news reply holding a disclaimer string and the NewsItem list under data, which stays
 * null if that key is absent. setData lets callers replace the decoded list.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsResponse implements Serializable {

    @SerializedName("disclaimer")
    @Expose
    String disclaimer;
    @SerializedName("data")
    @Expose
    private List<NewsItem> data = null;

    public List<NewsItem> getData() {
        return data;
    }

    public void setData(List<NewsItem> data) {
        this.data = data;
    }

    public String getDisclaimer() {
        return disclaimer;
    }
}
