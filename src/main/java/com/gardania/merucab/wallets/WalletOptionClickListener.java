/*
 * Handles a tap on a wallet option. For providerId 10 it shows a loader and asks Simpl whether the
 * user, built from the screen's email and mobileNumber4, is approved; UserApprovalListener handles
 * the answer. For other providers it picks the wallet activity and starts it for result with code
 * 999, passing the source and the entry as extras.
 */
package com.gardania.merucab.wallets;

import android.content.Intent;
import android.view.View;

import com.simpl.android.zeroClickSdk.Simpl;
import com.simpl.android.zeroClickSdk.SimplUser;
import com.simpl.android.zeroClickSdk.SimplUserApprovalListenerV2;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;

import java.io.Serializable;

class WalletOptionClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;
    /**
     * index selects the entry tested for providerId 10. optionIndex selects the entry whose
     * providerId picks the activity and which is sent as the extra, so the two can refer to
     * different toAdd entries.
     */
    final int index, optionIndex;

    WalletOptionClickListener(final PaymentOptionsBuilder builder, final int index, final int optionIndex) {
        this.builder = builder;
        this.index = index;
        this.optionIndex = optionIndex;
    }

    @Override
    public void onClick(View view) {
        // Wallet type 10 goes through the Simpl approval flow instead of a wallet screen
        if (this.builder.toAdd.get(this.index).providerId == 10) {
            // The loader stays visible until UserApprovalListener hides it in onSuccess or
            // onError.
            this.builder.paymentScreen.messageHelper.showLoader("");

            SimplUser simplUser = new SimplUser(this.builder.paymentScreen.email, this.builder.paymentScreen.mobileNumber4);
            SimplUserApprovalListenerV2 simplUserApprovalListenerV2 = new UserApprovalListener(this);

            Simpl.getInstance().isUserApproved(simplUser).execute(simplUserApprovalListenerV2);

        } else {
            // Only types 1, 2, 4 and 5 get an intent; any other type leaves it null, and no
            // screen is opened.
            Intent intent = null;
            if (this.builder.toAdd.get(optionIndex).providerId == 1) {
                intent = new Intent(this.builder.paymentScreen, MobiKwikActivity.class);
            } else if (this.builder.toAdd.get(optionIndex).providerId == 2) {
                intent = new Intent(this.builder.paymentScreen, PaytmActivity.class);
            } else if (this.builder.toAdd.get(optionIndex).providerId == 4) {
                intent = new Intent(this.builder.paymentScreen, FreechargeActivity.class);
            } else if (this.builder.toAdd.get(optionIndex).providerId == 5) {
                intent = new Intent(this.builder.paymentScreen, JioActivity.class);
            }
            if (intent == null) {
                return;
            }
            // The "From" and "MultiWallet" extras and request code 999 match what
            // WalletMenuItemListener sends for "Add Money".
            intent.putExtra("From", this.builder.paymentScreen.fromSource);
            intent.putExtra("MultiWallet", this.builder.toAdd.get(optionIndex));

            this.builder.paymentScreen.startActivityForResult(intent, 999);
        }
    }
}
