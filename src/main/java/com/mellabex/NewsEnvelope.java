package com.mellabex;

/**
 * JSON envelope with a "data" item and a "header"; both fields take part in equality and hashing.
 */
public class NewsEnvelope {
    @com.google.a.a.c_2(a = "data")
    @com.google.a.a.a_2
    private ItemName data;
    @com.google.a.a.c_2(a = "header")
    @com.google.a.a.a_2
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
        // Compares field by field, so two envelopes are equal when their data and header are
        // equal.
        return new org.apache.a.a.a.a_2().a(this.data, rhs.data).a(this.header, rhs.header).a();
    }

    @Override
    public int hashCode() {
        return new org.apache.a.a.a.b_2().a(data).a(header).a();
    }

    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }

}
