/*
 * Three plain fields, code, level and enabled, defaulting to 0, 0 and false.
 */
package com.gardania.merucab.dataobjects;

public class StatusFlags {
    public int code;
    public int level;
    public boolean enabled;
}
