/*
 * Receives the zero-click token result requested by UserApprovalListener. On success it shows a
 * fetching loader and, 10000 ms later, runs DelayedRefreshTask to fetch wallet status again. On
 * failure it only logs the message, and only when a throwable is given.
 */
package com.gardania.merucab.wallets;

import android.os.Handler;

import com.simpl.android.zeroClickSdk.SimplZeroClickTokenAuthorization;
import com.simpl.android.zeroClickSdk.SimplZeroClickTokenListener;
import com.gardania.merucab.utilities.AppLogger;

class ZeroClickTokenListener implements SimplZeroClickTokenListener {
    final UserApprovalListener approvalListener;

    ZeroClickTokenListener(final UserApprovalListener approvalListener) {
        this.approvalListener = approvalListener;
    }

    @Override
    public void onFailure(final Throwable throwable) {
        if (throwable != null)
            AppLogger.log("generateToken Error", throwable.getMessage());
    }

    @Override
    public void onSuccess(final SimplZeroClickTokenAuthorization simplZeroClickTokenAuth) {
        this.approvalListener.clickListener.builder.paymentScreen.messageHelper.showLoader("Fetching your payment options...");
        // new Handler() binds to the current thread's looper, so the delayed refresh runs on the
        // thread that received onSuccess.
        new Handler().postDelayed(new DelayedRefreshTask(this), 10000);
    }
};
