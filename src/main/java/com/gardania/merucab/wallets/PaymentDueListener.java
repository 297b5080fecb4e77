/*
 * Receives the result of the Simpl dues redirection opened by WalletMenuItemSelectListener's Pay
 * Dues item: success refreshes wallet status on the payment screen and logs, while an error is
 * only logged.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.gardania.merucab.utilities.AppLogger;

class PaymentDueListener implements SimplPaymentDueListener {

    final WalletMenuItemSelectListener walletMenuItemSelectListener;

    PaymentDueListener(final WalletMenuItemSelectListener walletMenuItemSelectListener) {
        this.walletMenuItemSelectListener = walletMenuItemSelectListener;
    }


    @Override
    public void onSuccess(String txnId) {
        // The builder and screen are reached through the select listener that created this object,
        // so no separate screen reference is kept.
        walletMenuItemSelectListener.popupMenuClickListener.builder.paymentScreen.fetchWalletStatus(false);
        AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
    }

    @Override
    public void onError(Throwable error) {
        AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
    }

}
