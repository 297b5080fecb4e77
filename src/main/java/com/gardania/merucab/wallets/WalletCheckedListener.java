/*
 * Reacts to a wallet option being checked. If the toAdd entry at index is not already the default,
 * it asks the payment screen to set that provider as default. It does so only when the network is
 * reachable, and otherwise shows the no-internet toast.
 */
package com.gardania.merucab.wallets;

import android.widget.CompoundButton;

import com.gardania.merucab.R;
import com.gardania.merucab.utilities.NetworkUtils;

class WalletCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentOptionsBuilder builder;
    final int index;

    WalletCheckedListener(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A change to unchecked is ignored, so this listener only ever sends a request to set a
        // default.
        if (b) {
            if (!this.builder.toAdd.get(index).isDefault) {
                if (NetworkUtils.isNetworkAvailable(this.builder.paymentScreen))
                    this.builder.paymentScreen.setDefaultProvider(this.builder.toAdd.get(this.index).providerId);
                else
                    this.builder.paymentScreen.messageHelper.showCustomToast(this.builder.paymentScreen.getResources().getString(R.string.internet_msg));
            }
        }
    }
}
