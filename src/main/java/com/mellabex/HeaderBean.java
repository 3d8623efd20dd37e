/*
 * Model with no fields; its reflective toString shows only class and identity.
 */
package com.mellabex;

public class HeaderBean {
    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }

}
