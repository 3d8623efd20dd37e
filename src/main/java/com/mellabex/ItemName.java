/*
 * Gson-mapped holder for the JSON Name value, with name-based equality and hashing through Apache
 * Commons Lang builders; it is the data part of NewsEnvelope.
 */
package com.mellabex;

public class ItemName {
    @com.google.gson.annotations.SerializedName("Name")
    @com.google.gson.annotations.Expose
    private String name;


    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ItemName)) {
            return false;
        }
        ItemName rhs = ((ItemName) o);
        // Two instances are equal when both names are equal or both are null.
        return new org.apache.commons.lang3.builder.EqualsBuilder().append(this.name, rhs.name).isEquals();
    }

    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(name).toHashCode();
    }

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

}
