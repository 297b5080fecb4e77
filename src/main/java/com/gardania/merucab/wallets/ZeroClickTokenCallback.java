/*
 * Receives the outcome of the Simpl zero-click token request that WalletRowClickListener starts.
 * On success it shows a loader and schedules DelayedPaymentRefresh ten seconds later to refetch
 * wallet status. On failure it only logs.
 */
package com.gardania.merucab.wallets;

import android.os.Handler;

import com.simpl.android.zeroClickSdk.SimplZeroClickTokenAuthorization;
import com.simpl.android.zeroClickSdk.SimplZeroClickTokenListener;
import com.gardania.merucab.utilities.AppLogger;

class ZeroClickTokenCallback implements SimplZeroClickTokenListener {

    final WalletRowClickListener walletOptionClickListener;

    ZeroClickTokenCallback(final WalletRowClickListener walletOptionClickListener) {
        this.walletOptionClickListener = walletOptionClickListener;
    }

    @Override
    public void onSuccess(final SimplZeroClickTokenAuthorization simplZeroClickTokenAuth) {
        // The loader is shown here, and no code in this callback or in DelayedPaymentRefresh hides
        // it again.
        walletOptionClickListener.builder.paymentScreen.messageHelper.showLoader("Fetching your payment options...");
        // A Handler built with no argument binds to the calling thread's Looper, so that thread
        // must have one, and the refresh runs on it.
        Handler handler = new Handler();
        // reload the payment options after a 10 second delay
        handler.postDelayed(new DelayedPaymentRefresh(this), 10000);
    }

    @Override
    public void onFailure(final Throwable throwable) {
        // A null throwable is skipped rather than logged, and no loader or refresh happens on this
        // path.
        if (throwable != null) AppLogger.log("generateToken Error", throwable.getMessage());
    }
}
