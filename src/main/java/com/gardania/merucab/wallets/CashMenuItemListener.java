/*
 * Acts on the item picked from the wallet popup. It reaches the screen, the wallet at
 * clickListener.position and the option icon through the CashMenuClickListener it was built with.
 * Add Money opens the wallet's activity for a result. Mark as default asks the screen to set the
 * provider when a network is available. Pay Dues starts the Simpl dues redirection with the user's
 * email and phone number, and its outcome goes to DuesPaymentCallback.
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

/**
 * Popup menu handler for one wallet row; dispatches on the item title, so titles must match the
 * strings added in CashMenuClickListener exactly.
 */
class CashMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Every lookup below re-reads builder.toAdd at the stored position, so the list must still
     * hold the same wallet at that index when the item is tapped.
     */
    final CashMenuClickListener clickListener;

    CashMenuItemListener(final CashMenuClickListener clickListener) {

        this.clickListener = clickListener;

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Matching is by title text, not item id; renaming a menu string there without changing it
        // here silently disables the action.
        if (item.getTitle().equals("Add Money")) {

            // This starts as null; only the id branches below assign it.
            Intent i = null;

            // Only wallet ids 1, 2, 4 and 5 map to an activity. Any other id leaves i null and the
            // putExtra below throws.
            if (clickListener.builder.toAdd.get(clickListener.position).providerId == 1) {

                i = new Intent(clickListener.builder.paymentScreen, MobiKwikActivity.class);

            } else if (clickListener.builder.toAdd.get(clickListener.position).providerId == 2) {

                i = new Intent(clickListener.builder.paymentScreen, PaytmActivity.class);

            } else if (clickListener.builder.toAdd.get(clickListener.position).providerId == 4) {

                i = new Intent(clickListener.builder.paymentScreen, FreechargeActivity.class);

            } else if (clickListener.builder.toAdd.get(clickListener.position).providerId == 5) {

                i = new Intent(clickListener.builder.paymentScreen, JioActivity.class);

            }

            // The wallet is passed as an extra, so its type must be storable in an Intent.
            i.putExtra("From", clickListener.builder.paymentScreen.fromSource);
            // The wallet entry itself travels as MultiWallet. The payment screen starts the
            // activity, so the result comes back to that screen.
            i.putExtra("MultiWallet", clickListener.builder.toAdd.get(clickListener.position));
            // Request code 999 is how the screen recognises the result from the add money flow.
            clickListener.builder.paymentScreen.startActivityForResult(i, 999);

        } else if (item.getTitle().equals("Mark as default")) {

            // Already default wallets do nothing, even though the menu shows the item disabled for
            // them.
            if (!clickListener.builder.toAdd.get(clickListener.position).isDefault) {

                // Network is checked before the request so the user gets a message instead of a
                // failed call.
                if (NetworkUtils.isNetworkAvailable(clickListener.builder.paymentScreen)) {

                    // The screen performs the change; this listener passes only the provider id.
                    clickListener.builder.paymentScreen.setDefaultProvider(clickListener.builder.toAdd.get(clickListener.position).providerId);

                } else {

                    // When offline, the user sees the internet message and no request is made.
                    clickListener.builder.paymentScreen.messageHelper.showCustomToast(clickListener.builder.paymentScreen.getResources().getString(R.string.internet_msg));

                }

            }

        } else if (item.getTitle().equals("Pay Dues")) {

            // The tag holds the Simpl id set by the balance callback; the menu only offers Pay
            // Dues when it is non empty.
            String Simplid = clickListener.option.getTag().toString();

            // The Simpl user is built from the screen's email and mobileNumber4 fields as they
            // stand when the item is tapped.
            final SimplUser user = new SimplUser(clickListener.builder.paymentScreen.email, clickListener.builder.paymentScreen.mobileNumber4);

            // The result is handled asynchronously by DuesPaymentCallback.
            Simpl.getInstance().openRedirectionURL(clickListener.builder.paymentScreen, Simplid, user).execute(new DuesPaymentCallback(this));

        }

        // Always reports the click as consumed, including unmatched titles.
        return true;

    }

}
