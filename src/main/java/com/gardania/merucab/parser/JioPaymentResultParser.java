/*
 * Copies the payment result keys into the numbered BaseResponseData slots and derives a SUCCESS or
 * FAILED verdict from the response text into seventhInfo.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.model.BaseResponseData;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;

public class JioPaymentResultParser
{
  private static final String TAG = "h1";

  /**
   * Returns BaseResponseData, or the Integer 0 if the JSON cannot be parsed.
   */
  public Object parsePaymentResponse(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      BaseResponseData responseData = new BaseResponseData();
      // firstInfo keeps the raw response text. A missing key gives an empty value, which falls
      // through to FAILED.
      responseData.firstInfo = localJSONObject.optString("response");

      // A case-sensitive substring check, so "success" in lower case gives FAILED, while text like
      // "NOT SUCCESS" gives SUCCESS.
      if ((!TextUtils.isEmpty(responseData.firstInfo)) && (responseData.firstInfo.contains("SUCCESS")))
      {
        responseData.seventhInfo = "SUCCESS";
      }
      else
      {
        responseData.seventhInfo = "FAILED";
      }
      // The remaining slots hold, in order, returnUrl, extRef, mercSite, cardref and hasconfee,
      // each empty when its key is absent.
      responseData.secondInfo = localJSONObject.optString("returnUrl");
      responseData.thirdInfo = localJSONObject.optString("extRef");
      responseData.fourthInfo = localJSONObject.optString("mercSite");
      responseData.fifthInfo = localJSONObject.optString("cardref");
      responseData.sixthInfo = localJSONObject.optString("hasconfee");
      return responseData;
    }
    catch (Exception localException)
    {
      AppLogger.log(TAG, localException.getMessage());
      // The 0 is boxed to an Integer, so callers must test the result type before casting to
      // BaseResponseData.
      return 0;
    }
  }
}
