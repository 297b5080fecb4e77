/*
 * Mutable pair of two strings, both null until assigned.
 */
package com.gardania.merucab.dataobjects;

public class NameValuePair {
    public String name;
    public String value;
}
