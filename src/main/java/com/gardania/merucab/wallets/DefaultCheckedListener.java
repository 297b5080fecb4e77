/*
 * Reacts to the default option being checked. If the toAdd entry at index is not yet the default,
 * it asks the payment screen to make its provider the default. When the network is unavailable it
 * shows the no-internet toast instead.
 */
package com.gardania.merucab.wallets;

import android.widget.CompoundButton;

import com.gardania.merucab.R;
import com.gardania.merucab.utilities.NetworkUtils;

class DefaultCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentOptionsBuilder builder;
    final int index;

    DefaultCheckedListener(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Unchecking is ignored, and an entry that is already the default sends no request.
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
