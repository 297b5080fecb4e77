/*
 * Six public string fields with no logic, each null until a caller assigns it.
 */
package com.gardania.merucab.model;

public class ResponseDetails {
	public String firstDetail, secondDetail, thirdDetail, fourthDetail, fifthDetail, sixthDetail;
}
