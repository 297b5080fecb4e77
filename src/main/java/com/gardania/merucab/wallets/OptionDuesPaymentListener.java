/*
 * Receives the result of a Simpl dues payment started from OptionMenuItemListener. On success it
 * asks the screen, reached through itemListener.menuClickListener.statusCallback, to fetch the
 * wallet status again. An error is only logged.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Receives the Simpl dues payment outcome for the status callback path.
 */
class OptionDuesPaymentListener implements SimplPaymentDueListener {

    /**
     * This is held only so the screen can be reached on success.
     */
    final OptionMenuItemListener itemListener;

    OptionDuesPaymentListener(final OptionMenuItemListener itemListener) {

        this.itemListener = itemListener;

    }

    @Override
    public void onError(Throwable throwable) {

        // Errors reach only the log; neither the screen nor the user is told.
        AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");

    }

    @Override
    public void onSuccess(String s) {

        // After a successful payment the wallet status is refetched so the balance and dues
        // refresh.
        itemListener.menuClickListener.statusCallback.screen.fetchWalletStatus(false);
        AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");

    }

}
