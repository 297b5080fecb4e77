/*
 * Receives the result of a Simpl dues payment. On success it asks the payment screen to fetch
 * wallet status again, reaching it through menuItemClickListener's option click listener and
 * builder. On error it only writes a log line.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.gardania.merucab.utilities.AppLogger;

class DuesPaymentListener implements SimplPaymentDueListener {
    final WalletMenuItemClickListener menuItemClickListener;

    DuesPaymentListener(final WalletMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void onError(Throwable throwable) {
        AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
    }

    @Override
    public void onSuccess(String s) {
        // The status refresh runs before the log line, so it is requested even if logging does
        // nothing.
        this.menuItemClickListener.optionClickListener.builder.paymentScreen.fetchWalletStatus(false);

        AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
    }
}
