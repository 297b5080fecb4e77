/*
 * Pairs an integer id with a name in two public fields.
 */
package com.gardania.merucab.dataobjects;

public class IdNamePair {
	public int id;
	public String name;
}
