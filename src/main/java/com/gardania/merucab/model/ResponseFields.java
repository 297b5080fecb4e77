/*
 * Six public string fields with no logic, each starting as null.
 */
package com.gardania.merucab.model;

public class ResponseFields {
	public String firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue;
}
