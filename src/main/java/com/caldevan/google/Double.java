/*
 * Holds a number as unparsed text; null until setDouble is called.
 */
package com.caldevan.google;

public class Double {

    private String value = null;

    public void setDouble(String value) {
        this.value = value;
    }

    public String getDouble() {
        return value;
    }
}
