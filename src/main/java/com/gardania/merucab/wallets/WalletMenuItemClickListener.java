/*
 * Acts on the item chosen in the popup that PaymentOptionClickListener builds, matching by title
 * text, so each title here must match the text added to the menu exactly. Add Money opens the
 * provider's wallet activity for a result. Mark as default asks the payment screen to set this
 * provider as default. Pay Dues opens a Simpl redirection URL read from the option icon's tag,
 * with DuesPaymentListener receiving the outcome. The entry is always read from the builder's
 * toAdd list at the stored position.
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

import java.io.Serializable;

class WalletMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final PaymentOptionClickListener optionClickListener;

    WalletMenuItemClickListener(final PaymentOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Provider ids select the activity: 1 MobiKwik, 2 Paytm, 4 Freecharge, 5 Jio.
        if (item.getTitle().equals("Add Money")) {
            Intent addMoneyIntent = null;
            if (optionClickListener.builder.toAdd.get(optionClickListener.position).providerId == 1) {
                addMoneyIntent = new Intent(optionClickListener.builder.paymentScreen, MobiKwikActivity.class);
            } else if (optionClickListener.builder.toAdd.get(optionClickListener.position).providerId == 2) {
                addMoneyIntent = new Intent(optionClickListener.builder.paymentScreen, PaytmActivity.class);
            } else if (optionClickListener.builder.toAdd.get(optionClickListener.position).providerId == 4) {
                addMoneyIntent = new Intent(optionClickListener.builder.paymentScreen, FreechargeActivity.class);
            } else if (optionClickListener.builder.toAdd.get(optionClickListener.position).providerId == 5) {
                addMoneyIntent = new Intent(optionClickListener.builder.paymentScreen, JioActivity.class);
            }
            // The activity receives the screen's fromSource as From and the wallet entry itself as
            // MultiWallet.
            addMoneyIntent.putExtra("From", optionClickListener.builder.paymentScreen.fromSource);
            addMoneyIntent.putExtra("MultiWallet", optionClickListener.builder.toAdd.get(optionClickListener.position));
            // The result comes back to the payment screen under request code 999, the same code
            // WalletRowClickListener uses.
            optionClickListener.builder.paymentScreen.startActivityForResult(addMoneyIntent, 999);
        } else if (item.getTitle().equals("Mark as default")) {
            // An entry already marked default is skipped. Offline, the internet_msg toast is shown
            // instead of the request.
            if (!optionClickListener.builder.toAdd.get(optionClickListener.position).isDefault)
                if (NetworkUtils.isConnected(optionClickListener.builder.paymentScreen))
                    optionClickListener.builder.paymentScreen.setDefaultProvider(optionClickListener.builder.toAdd.get(optionClickListener.position).providerId);
                else
                    optionClickListener.builder.paymentScreen.messageHelper.showCustomToast(optionClickListener.builder.paymentScreen.getResources().getString(R.string.internet_msg));
        } else if (item.getTitle().equals("Pay Dues")) {
            // This is the tag PaymentOptionClickListener found non-empty before it added this
            // item.
            String generateTokenUrl = this.optionClickListener.option.getTag().toString();
            // The Simpl user is identified by the screen's email and mobileNumber4 values.
            SimplUser user = new SimplUser(this.optionClickListener.builder.paymentScreen.email, this.optionClickListener.builder.paymentScreen.mobileNumber4);
            Simpl.getInstance().openRedirectionURL(this.optionClickListener.builder.paymentScreen, generateTokenUrl, user).execute(new DuesPaymentListener(this));
        }

        // Returning true reports the click as handled for every title, including titles no branch
        // matches.
        return true;
    }
}
