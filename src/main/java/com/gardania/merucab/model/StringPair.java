/*
 * Mutable key and value strings, both null after the no-argument constructor.
 */
package com.gardania.merucab.model;

public class StringPair {

    public StringPair() {
    }

    public String key;

    public String value;

}
