package com.mellabex;

/**
 * Header with no fields of its own; toString shows only the class.
 */
public class HeaderBean {
    @Override
    public String toString() {
        return org.apache.a.a.a.d_2.c(this);
    }

}
