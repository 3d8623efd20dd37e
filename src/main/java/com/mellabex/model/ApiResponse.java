package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("data")
    @Expose
    private CityInfo data;

    @SerializedName("header")
    @Expose
    private ResponseHeader header;

    public CityInfo getData() {
        return data;
    }

    // field-by-field comparison through the bundled equality builder
    @Override
    public boolean equals(Object other) {
        // The instanceof test runs before the casts, so a null or a foreign type returns false
        // instead of throwing a ClassCastException.
        return other == this || other instanceof ApiResponse
                && new org.apache.a.a.a.a_2().a(data, ((ApiResponse) other).data).a(header, ((ApiResponse) other).header).a();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares; keep the two methods in step when
        // fields change.
        return new org.apache.a.a.a.b_2().a(data).a(header).a();
    }

    // reflection-based string of all fields
    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }
}
