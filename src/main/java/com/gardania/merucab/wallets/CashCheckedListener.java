/*
 * Reacts to a cash option being checked. If the toAdd entry at index is not already the default,
 * it asks the payment screen to make that provider the default. It does this only when the network
 * is reachable, and otherwise shows the no-internet toast from resources.
 */
package com.gardania.merucab.wallets;

import android.widget.CompoundButton;

import com.gardania.merucab.R;
import com.gardania.merucab.utilities.NetworkUtils;

class CashCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentOptionsBuilder builder;
    final int index;

    CashCheckedListener(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a change to checked does anything, so an option that becomes unchecked triggers no
        // request.
        if (b) {
            if (!this.builder.toAdd.get(this.index).isDefault) {
                if (NetworkUtils.isNetworkAvailable(this.builder.paymentScreen))
                    this.builder.paymentScreen.setDefaultProvider(this.builder.toAdd.get(this.index).providerId);
                else
                    this.builder.paymentScreen.messageHelper.showCustomToast(this.builder.paymentScreen.getResources().getString(R.string.internet_msg));
            }
        }
    }
}
