/*
 * Handles a pick from the wallet popup menu by matching the item title as text and acting on the
 * toAdd entry at the click listener's index. "Add Money" opens the wallet activity for providerId
 * 1, 2, 4 or 5. "Mark as default" sends the same network-checked default request as the checked
 * listeners. "Pay Dues" opens the Simpl redirection URL stored in the options icon's tag. Every
 * path returns true, which marks the click as handled.
 */
package com.gardania.merucab.wallets;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.simpl.android.zeroClickSdk.Simpl;
import com.simpl.android.zeroClickSdk.SimplUser;
import com.gardania.merucab.R;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;


class WalletMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final WalletMenuClickListener clickListener;

    WalletMenuItemListener(final WalletMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Titles are compared as exact strings, so they must match the text passed to menu.add,
        // including case.
        if (item.getTitle().equals("Add Money")) {
            Intent intent = null;
            if (this.clickListener.builder.toAdd.get(this.clickListener.index).providerId == 1) {
                intent = new Intent(this.clickListener.builder.paymentScreen, MobiKwikActivity.class);
            } else if (this.clickListener.builder.toAdd.get(this.clickListener.index).providerId == 2) {
                intent = new Intent(this.clickListener.builder.paymentScreen, PaytmActivity.class);
            } else if (this.clickListener.builder.toAdd.get(this.clickListener.index).providerId == 4) {
                intent = new Intent(this.clickListener.builder.paymentScreen, FreechargeActivity.class);
            } else if (this.clickListener.builder.toAdd.get(this.clickListener.index).providerId == 5) {
                intent = new Intent(this.clickListener.builder.paymentScreen, JioActivity.class);
            }
            intent.putExtra("From", this.clickListener.builder.paymentScreen.fromSource);
            // The toAdd entry itself is passed as the "MultiWallet" extra, so its type must be
            // accepted by one of Intent's putExtra overloads.
            intent.putExtra("MultiWallet", this.clickListener.builder.toAdd.get(this.clickListener.index));

            // This uses request code 999, the same code WalletOptionClickListener uses, so results
            // from both paths arrive with one code.
            this.clickListener.builder.paymentScreen.startActivityForResult(intent, 999);
        } else if (item.getTitle().equals("Mark as default")) {
            if (!this.clickListener.builder.toAdd.get(this.clickListener.index).isDefault) {
                if (NetworkUtils.isNetworkAvailable(this.clickListener.builder.paymentScreen))
                    this.clickListener.builder.paymentScreen.setDefaultProvider(this.clickListener.builder.toAdd.get(this.clickListener.index).providerId);
                else
                    this.clickListener.builder.paymentScreen.messageHelper.showCustomToast(this.clickListener.builder.paymentScreen.getResources().getString(R.string.internet_msg));
            }
        } else if (item.getTitle().equals("Pay Dues")) {
            PayDuesListener listener = new PayDuesListener(this);
            // WalletMenuClickListener offers "Pay Dues" only when this tag is non-null and
            // non-empty, so toString here always has a value.
            String paymentUrl = this.clickListener.optionView.getTag().toString();
            SimplUser simplUser = new SimplUser(this.clickListener.builder.paymentScreen.email, this.clickListener.builder.paymentScreen.mobileNumber4);
            // The Simpl user is built from the screen's email and mobileNumber4. PayDuesListener
            // then refetches wallet status on success.
            Simpl.getInstance().openRedirectionURL(this.clickListener.builder.paymentScreen, paymentUrl, simplUser).execute(listener);
        }
        return true;
    }
}
