package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status block from the response; errorId defaults to 0 when the "ErrorId" key is missing.
 */
public class ResponseHeader {

    @SerializedName("ErrorId")
    @Expose
    private int errorId;

    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    // field-by-field comparison through the bundled equality builder
    @Override
    public boolean equals(Object other) {
        // Short-circuits on identity, and the instanceof test keeps the casts from throwing on
        // null or other types.
        return other == this || other instanceof ResponseHeader
                && new org.apache.a.a.a.a_2().a(errorId, ((ResponseHeader) other).errorId).a(errorMessage, ((ResponseHeader) other).errorMessage).a();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal headers always hash the same.
        return new org.apache.a.a.a.b_2().a(errorId).a(errorMessage).a();
    }

    // reflection-based string of all fields
    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }
}
