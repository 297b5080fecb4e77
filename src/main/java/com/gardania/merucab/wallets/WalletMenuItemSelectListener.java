/*
 * Acts on the item chosen in the popup that WalletPopupMenuClickListener builds, matching by the
 * item's title string, so each title here must equal the one added to the menu. Add Money starts
 * the wallet activity for the entry's provider and waits for a result. Mark as default asks the
 * payment screen to switch the default provider. Pay Dues opens a Simpl redirection URL taken from
 * the option icon's tag, with PaymentDueListener handling the outcome. The entry is always read
 * from the builder's toAdd list at the stored position.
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


class WalletMenuItemSelectListener implements PopupMenu.OnMenuItemClickListener {

    final WalletPopupMenuClickListener popupMenuClickListener;

    WalletMenuItemSelectListener(final WalletPopupMenuClickListener popupMenuClickListener) {
        this.popupMenuClickListener = popupMenuClickListener;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getTitle().equals("Add Money")) {
            Intent addMoneyIntent = null;
            // Ids 1, 2, 4 and 5 map to the MobiKwik, Paytm, Freecharge and Jio activities.
            if (popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position).providerId == 1) {
                addMoneyIntent = new Intent(popupMenuClickListener.builder.paymentScreen, MobiKwikActivity.class);
            } else if (popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position).providerId == 2) {
                addMoneyIntent = new Intent(popupMenuClickListener.builder.paymentScreen, PaytmActivity.class);
            } else if (popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position).providerId == 4) {
                addMoneyIntent = new Intent(popupMenuClickListener.builder.paymentScreen, FreechargeActivity.class);
            } else if (popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position).providerId == 5) {
                addMoneyIntent = new Intent(popupMenuClickListener.builder.paymentScreen, JioActivity.class);
            }
            // From carries the screen's fromSource and MultiWallet carries the selected wallet
            // entry to the started activity.
            addMoneyIntent.putExtra("From", popupMenuClickListener.builder.paymentScreen.fromSource);
            addMoneyIntent.putExtra("MultiWallet", popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position));
            // Request code 999 lets the payment screen recognise this result, as it does for the
            // row-click add-money path.
            popupMenuClickListener.builder.paymentScreen.startActivityForResult(addMoneyIntent, 999);
        } else if (item.getTitle().equals("Mark as default")) {
            // Nothing is sent for an entry already default. With no connection, only the
            // internet_msg toast appears.
            if (!popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position).isDefault)
                if (NetworkUtils.isConnected(popupMenuClickListener.builder.paymentScreen))
                    popupMenuClickListener.builder.paymentScreen.setDefaultProvider(popupMenuClickListener.builder.toAdd.get(popupMenuClickListener.position).providerId);
                else
                    popupMenuClickListener.builder.paymentScreen.messageHelper.showCustomToast(popupMenuClickListener.builder.paymentScreen.getResources().getString(R.string.internet_msg));
        } else if (item.getTitle().equals("Pay Dues")) {
            // The popup offered Pay Dues only after checking that this tag was non-null and
            // non-empty.
            String generateTokenUrl = this.popupMenuClickListener.option.getTag().toString();
            // The Simpl user is built from the screen's email and mobileNumber4 fields.
            SimplUser user = new SimplUser(this.popupMenuClickListener.builder.paymentScreen.email, this.popupMenuClickListener.builder.paymentScreen.mobileNumber4);
            Simpl.getInstance().openRedirectionURL(this.popupMenuClickListener.builder.paymentScreen, generateTokenUrl, user).execute(new PaymentDueListener(this));
        }

        // true consumes every click, whether or not a branch matched.
        return true;
    }
}
