/*
 * Click handler that only shows a fixed toast telling the user to ask the driver for the payment
 * QR code. The builder is used only to reach the message helper.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class QrHintClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;

    QrHintClickListener(final PaymentOptionsBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        this.builder.paymentScreen.messageHelper.showCustomToast("Please ask the driver to show \n payment QR code for scanning!");
    }
}
