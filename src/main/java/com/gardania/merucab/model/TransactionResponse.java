/*
 * Holds a transaction status reply. Amounts, dates and codes are all kept as unparsed Strings, so
 * readers convert them as needed.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

/**
 * Paytm transaction status reply.
 */
public class TransactionResponse extends SerializableModel {
    public String mid, orderId, txnAmount, currency, transactionId, bankTxnId, status, responseCode,
            responseMessage, txnDate, gatewayName, bankName, paymentMode, checksumHash;
}
