/*
 * Seven public string fields on a SerializableModel; only seventhInfo starts as an empty string.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

public class BaseResponseData extends SerializableModel{
	public String firstInfo, secondInfo, thirdInfo, fourthInfo, fifthInfo, sixthInfo, seventhInfo = "";
}
