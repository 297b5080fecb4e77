/*
 * Click handler for a whole wallet row that picks an action from the entry's provider id and
 * status code. Provider 10 with a status other than 55 starts a Simpl zero-click token request,
 * whose callback later reloads the wallet status. Provider 99, or status 55, forwards the tap to
 * the row's overflow icon so its popup opens. Any other provider with a status other than 55 opens
 * that provider's add-money activity for a result.
 */
package com.gardania.merucab.wallets;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.simpl.android.zeroClickSdk.Simpl;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;


class WalletRowClickListener implements View.OnClickListener {

    final PaymentOptionsBuilder builder;
    final int position;
    final ImageView option;

    WalletRowClickListener(final PaymentOptionsBuilder builder, final int position, final ImageView option) {
        this.builder = builder;
        this.position = position;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        if (builder.toAdd.get(position).providerId == 10 || builder.toAdd.get(position).providerId == 99) {
            // Example: provider 10 with status 55 fails this test and opens the popup. Provider 99
            // always goes to the popup, whatever its status.
            if (builder.toAdd.get(position).providerId != 99 && !builder.toAdd.get(position).statusCode.equalsIgnoreCase("55")) {
                Simpl.getInstance().generateZeroClickToken(new ZeroClickTokenCallback(this));
            } else option.performClick();
        } else {
            if (builder.toAdd.get(position).providerId != 10 && builder.toAdd.get(position).providerId != 99) {
                // Status 55 sends the tap to the overflow popup instead of the wallet activity.
                // The comparison ignores case.
                if (!builder.toAdd.get(position).statusCode.equalsIgnoreCase("55")) {
                    Intent addMoneyIntent = null;
                    // Ids 1, 2, 4 and 5 select the MobiKwik, Paytm, Freecharge and Jio activities.
                    if (builder.toAdd.get(position).providerId == 1) {
                        addMoneyIntent = new Intent(builder.paymentScreen, MobiKwikActivity.class);
                    } else if (builder.toAdd.get(position).providerId == 2) {
                        addMoneyIntent = new Intent(builder.paymentScreen, PaytmActivity.class);
                    } else if (builder.toAdd.get(position).providerId == 4) {
                        addMoneyIntent = new Intent(builder.paymentScreen, FreechargeActivity.class);
                    } else if (builder.toAdd.get(position).providerId == 5) {
                        addMoneyIntent = new Intent(builder.paymentScreen, JioActivity.class);
                    }
                    // The extras match those the menu listeners' Add Money item sends: fromSource
                    // as From, and the entry as MultiWallet.
                    addMoneyIntent.putExtra("From", builder.paymentScreen.fromSource);
                    addMoneyIntent.putExtra("MultiWallet", builder.toAdd.get(position));
                    // Request code 999 returns the result to the payment screen in the same way as
                    // the menu path.
                    builder.paymentScreen.startActivityForResult(addMoneyIntent, 999);
                } else option.performClick();
            }
        }

    }

}
