/*
 * Runnable posted by ZeroClickTokenCallback after a token is issued; running it makes the payment
 * screen fetch wallet status again.
 */
package com.gardania.merucab.wallets;

class DelayedPaymentRefresh implements Runnable {

    final ZeroClickTokenCallback zeroClickTokenCallback;

    DelayedPaymentRefresh(final ZeroClickTokenCallback zeroClickTokenCallback) {
        this.zeroClickTokenCallback = zeroClickTokenCallback;
    }

    @Override
    public void run() {
        zeroClickTokenCallback.walletOptionClickListener.builder.paymentScreen.fetchWalletStatus(false);
    }
}
