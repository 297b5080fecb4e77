/*
 * Checked-change listener on the UPI entry's default toggle: turning it on asks the payment screen
 * to make this entry's provider the default, but only while the device is online.
 */
package com.gardania.merucab.wallets;

import android.widget.CompoundButton;

import com.gardania.merucab.R;
import com.gardania.merucab.utilities.NetworkUtils;

class UpiDefaultToggleListener implements CompoundButton.OnCheckedChangeListener {

    final PaymentOptionsBuilder builder;
    final int position;

    UpiDefaultToggleListener(final PaymentOptionsBuilder builder, final int position) {
        this.builder = builder;
        this.position = position;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking, or checking an entry already marked default, does nothing. Offline, the
        // internet_msg toast is shown instead of a request.
        if (isChecked && !builder.toAdd.get(position).isDefault) {
            if (NetworkUtils.isConnected(builder.paymentScreen))
                builder.paymentScreen.setDefaultProvider(builder.toAdd.get(position).providerId);
            else
                builder.paymentScreen.messageHelper.showCustomToast(builder.paymentScreen.getResources().getString(R.string.internet_msg));
        }
    }

}
