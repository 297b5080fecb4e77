/*
 * Receives Simpl's approval answer for the providerId 10 option click. On success it requests a
 * zero-click token and hands the result to ZeroClickTokenListener. On both success and error it
 * hides the loader the click showed.
 */
package com.gardania.merucab.wallets;

import com.simpl.android.zeroClickSdk.Simpl;
import com.simpl.android.zeroClickSdk.SimplUserApprovalListenerV2;
import com.simpl.android.zeroClickSdk.SimplZeroClickTokenListener;

class UserApprovalListener implements SimplUserApprovalListenerV2 {
    final WalletOptionClickListener clickListener;

    UserApprovalListener(final WalletOptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(final Throwable throwable) {
        this.clickListener.builder.paymentScreen.messageHelper.hideLoader();
    }

    @Override
    public void onSuccess(final boolean isApproved, final String buttonText, final boolean showSimplIntroduction) {
        SimplZeroClickTokenListener listener = new ZeroClickTokenListener(this);

        // Token generation starts before the loader is hidden. ZeroClickTokenListener shows its
        // own loader once a token arrives.
        Simpl.getInstance().generateZeroClickToken(listener);

        this.clickListener.builder.paymentScreen.messageHelper.hideLoader();
    }
}
