/*
 * Holds a decoded JSON reply: a city payload under the key data and a status header under header,
 * both filled by Gson through the serialized names. Equality, hashing and the string form all use
 * these same two fields.
 */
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
        return other == this || other instanceof ApiResponse
                && new org.apache.commons.lang3.builder.EqualsBuilder().append(data, ((ApiResponse) other).data).append(header, ((ApiResponse) other).header).isEquals();
    }

    /**
     * Hashes exactly the fields that equals compares, so equal replies always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(data).append(header).toHashCode();
    }

    // reflection-based string of all fields
    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }
}
