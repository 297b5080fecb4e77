/*
 * Checked-change listener on a wallet entry's default toggle: switching it on asks the payment
 * screen to make this entry's provider the default, but only while the network is connected.
 */
package com.gardania.merucab.wallets;

import android.widget.CompoundButton;

import com.gardania.merucab.R;
import com.gardania.merucab.utilities.NetworkUtils;

class WalletDefaultToggleListener implements CompoundButton.OnCheckedChangeListener {

    final PaymentOptionsBuilder builder;
    final int position;

    WalletDefaultToggleListener(final PaymentOptionsBuilder builder, final int position) {
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off, or switching on an entry already default, sends nothing. With no
        // connection, the internet_msg toast appears instead.
        if (isChecked && !builder.toAdd.get(position).isDefault) {
            if (NetworkUtils.isConnected(builder.paymentScreen))
                builder.paymentScreen.setDefaultProvider(builder.toAdd.get(position).providerId);
            else
                builder.paymentScreen.messageHelper.showCustomToast(builder.paymentScreen.getResources().getString(R.string.internet_msg));
        }
    }
}
