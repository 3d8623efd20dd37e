/*
 * Status block of an ApiResponse, holding an error id and message from the keys ErrorId and
 * ErrorMessage. It has no getters, so its values surface only through equals, hashCode and
 * toString.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseHeader {

    /**
     * Primitive int, so a missing ErrorId decodes as 0 rather than null.
     */
    @SerializedName("ErrorId")
    @Expose
    private int errorId;

    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    // field-by-field comparison through the bundled equality builder
    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof ResponseHeader
                && new org.apache.commons.lang3.builder.EqualsBuilder().append(errorId, ((ResponseHeader) other).errorId).append(errorMessage, ((ResponseHeader) other).errorMessage).isEquals();
    }

    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(errorId).append(errorMessage).toHashCode();
    }

    // reflection-based string of all fields
    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }
}
