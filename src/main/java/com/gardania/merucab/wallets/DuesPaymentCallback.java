/*
 * Receives the result of a Simpl dues payment started from a CashMenuItemListener; on success it
 * walks from that listener to its click listener, builder and payment screen and reloads the
 * wallet status with false.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Simpl dues result for CashMenuItemListener. A failure is only logged.
 */
class DuesPaymentCallback implements SimplPaymentDueListener {
    final CashMenuItemListener menuListener;

    DuesPaymentCallback(CashMenuItemListener walletMenuItemListener) {
        this.menuListener = walletMenuItemListener;
    }

    @Override // com.simpl.android.zeroClickSdk.SimplPaymentDueListener
    public void onError(Throwable throwable) {
        AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
    }

    @Override // com.simpl.android.zeroClickSdk.SimplPaymentDueListener
    public void onSuccess(String result) {
        // Each link of that chain is dereferenced without a check, so all of them must be set
        // before Simpl calls back.
        this.menuListener.clickListener.builder.paymentScreen.fetchWalletStatus(false);
        AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
    }
}
