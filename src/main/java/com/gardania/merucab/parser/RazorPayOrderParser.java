/*
 * Parses a Razorpay order reply into a RazorpayOrder, after logging the raw text and writing it to
 * the formatted log with the current time.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.RazorpayOrder;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPayOrderParser {

    private static final String TAG = OffersParser.class.getSimpleName();

    /**
     * Kept as a field, so a reused instance returns the previous call's order when a reply cannot
     * be parsed; a fresh instance returns null.
     */
    RazorpayOrder order = null;

    public Object parseOrder(String isResponse) {
        AppLogger.log("RazorPayOrderIDParser",isResponse);
        AppLogger.writeFormattedLog("WS_RazorPay","Response",isResponse,DateUtils.getCurrentDateTimeMillis());
        try {

            JSONObject jsonObject = new JSONObject(isResponse);

            order = new RazorpayOrder();

            // Every key is read with an opt method: missing strings become empty, attempts and
            // created_at become 0, and notes becomes null.
            order.id = jsonObject.optString("id");
            order.entity = jsonObject.optString("entity");
            order.amount = jsonObject.optString("amount");
            order.amountPaid = jsonObject.optString("amount_paid");
            order.amountDue = jsonObject.optString("amount_due");
            order.currency = jsonObject.optString("currency");
            order.receipt = jsonObject.optString("receipt");
            order.offerId = jsonObject.optString("offer_id");
            order.status = jsonObject.optString("status");
            order.attempts = jsonObject.optInt("attempts");
            order.notes = jsonObject.optJSONObject("notes");
            order.createdAt = jsonObject.optLong("created_at");
        } catch (JSONException e) {
        }

        return order;
    }
}
