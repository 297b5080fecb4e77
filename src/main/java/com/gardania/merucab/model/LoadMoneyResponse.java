/*
 * Filled by AsyncJsonTask.parseLoadMoney for WS_LOAD_MONEY replies. Only status and code come from
 * required keys; every other field is empty when its key is absent from the reply.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

/**
 * Reply to an add-money request: the order and the parameters each wallet's payment page needs.
 */
public class LoadMoneyResponse extends SerializableModel {
    public String status, code, message, orderId, amount, mobileNo, email;
    public String paymentParams, paymentData, checksum, merchantId, merchantName;
    public String requestType, custId, mid, txnAmount, channelId, industryTypeId, website, theme, url,
            callbackUrl, ssoToken, checksumHash;
}
