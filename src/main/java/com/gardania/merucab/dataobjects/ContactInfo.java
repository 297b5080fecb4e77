/*
 * Plain contact record: phone with a fixed default, empty email and name, and an int type.
 */
package com.gardania.merucab.dataobjects;

public class ContactInfo {
    public String phone = "5550100100";
    public String email = "";
    public String name = "";
    public int type;
}
