/*
 * Copies the fields of a payment transaction JSON reply into a TransactionResponse. Seven keys are
 * read with getString, which throws when a key is absent; the other keys fall back to defaults. On
 * any failure the method returns the Integer 0 instead, so callers must check the returned type
 * before casting.
 */
package com.gardania.merucab.parser;

import org.json.JSONObject;

import com.gardania.merucab.model.TransactionResponse;
import com.gardania.merucab.utilities.AppLogger;

public class PaytmTransactionParser
{
    private static final String TAG = "x0";

    public Object parseResponse(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            TransactionResponse transactionRespose = new TransactionResponse();
            // MID, ORDERID, TXNAMOUNT, TXNID, STATUS, RESPCODE and RESPMSG have no fallback, so a
            // reply lacking any of them yields 0 rather than a partially filled object.
            transactionRespose.mid = jsonObject.getString("MID");
            transactionRespose.orderId = jsonObject.getString("ORDERID");
            transactionRespose.txnAmount = jsonObject.getString("TXNAMOUNT");
            // A missing currency is set to INR, while the optional keys below default to an empty
            // string, never to null.
            if (jsonObject.has("CURRENCY"))
                transactionRespose.currency = jsonObject.getString("CURRENCY");
            else
                transactionRespose.currency = "INR";
            transactionRespose.transactionId = jsonObject.getString("TXNID");
            if (jsonObject.has("BANKTXNID"))
                transactionRespose.bankTxnId = jsonObject.getString("BANKTXNID");
            else
                transactionRespose.bankTxnId = "";
            transactionRespose.status = jsonObject.getString("STATUS");
            transactionRespose.responseCode = jsonObject.getString("RESPCODE");
            transactionRespose.responseMessage = jsonObject.getString("RESPMSG");
            if (jsonObject.has("TXNDATE"))
                transactionRespose.txnDate = jsonObject.getString("TXNDATE");
            else
                transactionRespose.txnDate = "";
            if (jsonObject.has("GATEWAYNAME"))
                transactionRespose.gatewayName = jsonObject.getString("GATEWAYNAME");
            else
                transactionRespose.gatewayName = "";
            if (jsonObject.has("BANKNAME"))
                transactionRespose.bankName = jsonObject.getString("BANKNAME");                            
            else
                transactionRespose.bankName = "";
            if (jsonObject.has("PAYMENTMODE"))
                transactionRespose.paymentMode = jsonObject.getString("PAYMENTMODE");
            else
                transactionRespose.paymentMode = "";
            if (jsonObject.has("CHECKSUMHASH"))
                transactionRespose.checksumHash = jsonObject.getString("CHECKSUMHASH");
            else
                transactionRespose.checksumHash = "";
            return transactionRespose;
        } catch (Exception e)
        {
            AppLogger.log(TAG, e.getMessage());
            // The 0 is autoboxed to an Integer to fit the Object return type, so callers can tell
            // a failure apart only with instanceof.
            return 0;
        }
    }
}
