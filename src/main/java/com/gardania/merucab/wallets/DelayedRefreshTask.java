/*
 * Asks the payment screen to fetch wallet status with false when run. It reaches the screen
 * through the token listener's approval listener, click listener and builder chain.
 */
package com.gardania.merucab.wallets;

class DelayedRefreshTask implements Runnable {
    final ZeroClickTokenListener tokenListener;

    DelayedRefreshTask(final ZeroClickTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public void run() {
        this.tokenListener.approvalListener.clickListener.builder.paymentScreen.fetchWalletStatus(false);
    }
}
