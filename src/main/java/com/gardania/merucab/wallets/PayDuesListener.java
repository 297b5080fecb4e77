/*
 * Receives the Simpl dues result for the "Pay Dues" item that WalletMenuItemListener starts. On
 * success it asks the payment screen to fetch wallet status again. On error it only logs.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.gardania.merucab.utilities.AppLogger;

class PayDuesListener implements SimplPaymentDueListener {
    final WalletMenuItemListener menuItemListener;

    PayDuesListener(final WalletMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onError(Throwable throwable) {
        AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
    }

    @Override
    public void onSuccess(String s) {
        this.menuItemListener.clickListener.builder.paymentScreen.fetchWalletStatus(false);
        AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
    }
}
