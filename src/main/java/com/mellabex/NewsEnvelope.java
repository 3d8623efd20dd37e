/*
 * Gson-mapped pair of the JSON data and header objects, with equality, hashing and toString built
 * from both fields.
 */
package com.mellabex;

public class NewsEnvelope {
    @com.google.gson.annotations.SerializedName("data")
    @com.google.gson.annotations.Expose
    private ItemName data;
    @com.google.gson.annotations.SerializedName("header")
    @com.google.gson.annotations.Expose
    private HeaderBean header;

    public void setData(ItemName data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NewsEnvelope)) {
            return false;
        }
        NewsEnvelope rhs = ((NewsEnvelope) o);
        // HeaderBean does not override equals, so two envelopes match only when they share the
        // same header instance or both headers are null.
        return new org.apache.commons.lang3.builder.EqualsBuilder().append(this.data, rhs.data).append(this.header, rhs.header).isEquals();
    }

    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(data).append(header).toHashCode();
    }

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

}
