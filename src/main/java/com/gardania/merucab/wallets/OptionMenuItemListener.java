/*
 * Acts on the item chosen from the wallet options popup by matching the item's title text, so
 * these strings must stay identical to the ones OptionMenuClickListener adds. Add Money opens the
 * provider's own activity, Mark as default asks PaymentScreen to change the default provider, and
 * Pay Dues hands the value stored on payNext to the Simpl SDK. All state is reached through the
 * OptionMenuClickListener passed in and its PaymentStatusCallback.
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

class OptionMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final OptionMenuClickListener menuClickListener;

    OptionMenuItemListener(final OptionMenuClickListener menuClickListener) {

        this.menuClickListener = menuClickListener;

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getTitle().equals("Add Money")) {

            Intent i = null;

            // Provider ids 1, 2, 4 and 5 each map to a separate activity.
            if (menuClickListener.statusCallback.walletStatus.providerId == 1) {

                i = new Intent(menuClickListener.statusCallback.screen, MobiKwikActivity.class);

            } else if (menuClickListener.statusCallback.walletStatus.providerId == 2) {

                i = new Intent(menuClickListener.statusCallback.screen, PaytmActivity.class);

            } else if (menuClickListener.statusCallback.walletStatus.providerId == 4) {

                i = new Intent(menuClickListener.statusCallback.screen, FreechargeActivity.class);

            } else if (menuClickListener.statusCallback.walletStatus.providerId == 5) {

                i = new Intent(menuClickListener.statusCallback.screen, JioActivity.class);

            }

            // The activity gets the screen's launch source and the whole WalletProvider, and its
            // result returns to PaymentScreen under request code 999.
            i.putExtra("From", menuClickListener.statusCallback.screen.fromSource);
            i.putExtra("MultiWallet", menuClickListener.statusCallback.walletStatus);
            menuClickListener.statusCallback.screen.startActivityForResult(i, 999);

        } else if (item.getTitle().equals("Mark as default")) {

            // For a default wallet the item is either absent or disabled, so this check only
            // guards against a stale flag before any network call.
            if (!menuClickListener.statusCallback.walletStatus.isDefault) {

                // Without a connection no request is made and the user sees the internet message
                // instead.
                if (NetworkUtils.isNetworkAvailable(menuClickListener.statusCallback.screen)) {

                    menuClickListener.statusCallback.screen.setDefaultProvider(menuClickListener.statusCallback.walletStatus.providerId);

                } else {

                    menuClickListener.statusCallback.screen.messageHelper.showCustomToast(menuClickListener.statusCallback.screen.getResources().getString(R.string.internet_msg));

                }

            }

        } else if (item.getTitle().equals("Pay Dues")) {

            // This is the redirection URL PaymentStatusCallback stored for provider 10; the Pay
            // Dues item is only added when this tag is non-empty.
            String Simplid = menuClickListener.statusCallback.payNext.getTag().toString();

            final SimplUser user = new SimplUser(menuClickListener.statusCallback.screen.email, menuClickListener.statusCallback.screen.mobileNumber4);

            // Completion is reported through OptionDuesPaymentListener, which refetches the wallet
            // status.
            Simpl.getInstance().openRedirectionURL(menuClickListener.statusCallback.screen, Simplid, user).execute(new OptionDuesPaymentListener(this));

        }

        // Every click counts as handled, including a title that matches no branch.
        return true;

    }

}
