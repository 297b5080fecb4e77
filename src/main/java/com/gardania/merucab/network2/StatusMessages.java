/*
 * Gathers shared string and integer constants for the network layer and maps numeric request
 * status codes to user-facing text from the app's string resources. The constants are static and
 * need no instance. getStatusMessage is an instance method that reads its text through the given
 * Context.
 */
package com.gardania.merucab.network2;

import android.content.Context;

import com.gardania.merucab.R;

public class StatusMessages {
	
	public static final String REQUEST_JSON_KEY = "co_request_json";
	
	/**
	 * Standard charset and digest names, accepted as they are by Charset lookups and
	 * MessageDigest.getInstance.
	 */
	public static final String ENCODING_UTF8="UTF-8";
	public static final String HASH_ALGORITHM_SHA256="SHA-256";
	
	public static final String STATUS_COMPLETED = "COMPLETED";
	public static final String STATUS_FAILED = "FAILED";
	public static final String RESPONSE_ENCODING="UTF-8";

	public static final String LOAD_MONEY_TITLE = "LOAD MONEY";
	/**
	 * Unlike its neighbours this field is not final, so any code can reassign it.
	 */
	public static String RUPEE_SYMBOL = "\u20B9";

	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_TEN = 10;
	public static final int CODE_NINETY_NINE = 99;
	public static final int CODE_HUNDRED = 100;
	public static final int CODE_FOUR = 4;
	public static final int CODE_FIVE = 5;
	public static final int CODE_THREE = 3;
	public static final int CODE_SEVENTEEN = 17;
	public static final int CODE_EIGHTEEN = 18;
	public static final int CODE_NINETEEN = 19;
	public static final int CODE_TWENTY = 20;

	public static final String PAYMENT_TYPE_CREDIT = "Credit";


	public static final String ERROR_CODE_401 = "401";

	public static final String RESULT_FAIL = "Fail";
	public static final String RESULT_SUCCESS = "Success";
	public static final String CODE_55 = "55";
	public static final String CODE_52 = "52";
	public static final String CODE_51 = "51";
	public static final String CODE_35 = "35";
	public static final String CODE_32 = "32";
	public static final String CODE_31 = "31";
	public static final String CODE_15 = "15";
	public static final String CODE_24 = "24";
	public static final String CODE_66 = "66";
	public static final String CODE_76 = "76";
	
	// Error codes 104 and 105 show no message; every other code shows the unknown host text
	public String getStatusMessage(Context pContext, int pStatusType) {
		String message = "";
		// Every code except 104 and 105 reads resources from pContext, so pContext must not be
		// null for those codes.
		if (pStatusType == 101) 
			message = pContext.getResources().getString(R.string.unknown_host);
		else if (pStatusType == 102)
			message = pContext.getResources().getString(R.string.unknown_host);
		else if (pStatusType == 103)
			message = pContext.getResources().getString(R.string.unknown_host);
		else if (pStatusType == 104) 
			message = "";
		else if (pStatusType == 105) 
			message = "";
		else if (pStatusType == 109)
			message = pContext.getResources().getString(R.string.unknown_host);
		else
			message = pContext.getResources().getString(R.string.unknown_host);
		// Example: 110, which the parsers in this package return for non-JSON exceptions, matches
		// no branch and falls to the else, giving the same unknown_host text as 101 and 109.
		return message;
		
	}
}
