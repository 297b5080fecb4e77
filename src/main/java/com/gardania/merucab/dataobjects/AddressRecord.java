/*
 * Holds one postal address as six public string fields, Java-serializable with a fixed version id.
 */
package com.gardania.merucab.dataobjects;

import java.io.Serializable;

public class AddressRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String line1;
	public String line2;
	public String city;
	public String state;
	public String zip;

}
