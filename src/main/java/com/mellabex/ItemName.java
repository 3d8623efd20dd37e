package com.mellabex;

/**
 * JSON item holding only the "Name" field.
 */
public class ItemName {
    @com.google.a.a.c_2(a = "Name")
    @com.google.a.a.a_2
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
        // Two items are equal exactly when their names are equal, and hashCode follows the same
        // field.
        return new org.apache.a.a.a.a_2().a(this.name, rhs.name).a();
    }

    @Override
    public int hashCode() {
        return new org.apache.a.a.a.b_2().a(name).a();
    }

    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }

}
