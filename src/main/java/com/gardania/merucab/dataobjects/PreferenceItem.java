/*
 * Holds one preference: a key, a type code, and a value in one of four slots chosen by the
 * constructor; unused slots keep their defaults, and the no-arg constructor leaves type at -1.
 */
package com.gardania.merucab.dataobjects;

import java.util.Set;

public class PreferenceItem {
    public String key = "";
    public long longValue = 0l;
    public String stringValue = "";
    public int intValue;
    public Set<String> stringSetValue;
    public int type = -1;

    public PreferenceItem() {
    }

    /**
     * Overloads pick the slot by argument type: new PreferenceItem("k", 5, t) sets intValue to 5
     * and leaves longValue at 0, while passing 5L would fill longValue instead.
     */
    public PreferenceItem(String key, String value, int type) {
        this.key = key;
        this.stringValue = value;
        this.type = type;
    }

    public PreferenceItem(String key, int value, int type) {
        this.key = key;
        this.intValue = value;
        this.type = type;
    }

    public PreferenceItem(String  key, long value, int type) {
        this.key = key;
        this.longValue = value;
        this.type = type;
    }

    public PreferenceItem(String  key, Set<String> value, int type) {
        this.key = key;
        this.stringSetValue = value;
        this.type = type;
    }
}
