/*
 * Simpl dues-payment listener for the WalletMenuItemListener chain: success refreshes the payment
 * screen's wallet status and writes a log line, while an error is only logged.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.gardania.merucab.utilities.AppLogger;

class PaymentDueCallback implements SimplPaymentDueListener {

    final WalletMenuItemListener walletMenuItemListener;

    PaymentDueCallback(final WalletMenuItemListener walletMenuItemListener) {
        this.walletMenuItemListener = walletMenuItemListener;
    }


    @Override
    public void onSuccess(String txnId) {
        walletMenuItemListener.clickListener.builder.paymentScreen.fetchWalletStatus(false);
        AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
    }

    @Override
    public void onError(Throwable error) {
        // Nothing on screen changes on error, so the user gets no feedback from this path.
        AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
    }

}
