/*
 * Turns a check on a wallet row's control into a request that the payment screen make that row's
 * wallet the default, or into a no-internet toast when NetworkUtils finds no network.
 */
package com.gardania.merucab.wallets;

import android.widget.CompoundButton;

import com.gardania.merucab.R;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.NetworkUtils;

class DefaultWalletCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentOptionsBuilder builder;
    final int position;

    DefaultWalletCheckListener(PaymentOptionsBuilder paymentOptionsBuilder, int position) {
        this.builder = paymentOptionsBuilder;
        this.position = position;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking, or checking the wallet already flagged isDefault, sends nothing, so the
        // current default is never requested again.
        if (isChecked && !((WalletProvider) this.builder.toAdd.get(this.position)).isDefault) {
            if (NetworkUtils.isNetworkAvailable(this.builder.paymentScreen)) {
                this.builder.paymentScreen.setDefaultProvider(((WalletProvider) this.builder.toAdd.get(this.position)).providerId);
            } else {
                this.builder.paymentScreen.messageHelper.showCustomToast(this.builder.paymentScreen.getResources().getString(R.string.internet_msg));
            }
        }
    }
}
