/*
 * Click handler that shows a fixed toast asking the user to have the driver show the payment QR
 * code. It uses the builder only to reach the message helper.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class QrScanHintClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;

    QrScanHintClickListener(final PaymentOptionsBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        this.builder.paymentScreen.messageHelper.showCustomToast("Please ask the driver to show \n payment QR code for scanning!");
    }
}
