/*
 * Hides the QR scan choice when the payment screen's "From" extra is "TipFeedback", ignoring case,
 * and the toAdd entry at index has providerId 99. If that entry is the default, the default row is
 * hidden too.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class QrOptionHideTask implements Runnable {
    final PaymentOptionsBuilder builder;
    final int index;

    QrOptionHideTask(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void run() {
        if (this.builder.paymentScreen.getIntent().getExtras() != null && this.builder.paymentScreen.getIntent().getExtras().containsKey("From") && this.builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            if (this.builder.toAdd.get(this.index).providerId == 99 && !this.builder.toAdd.get(this.index).isDefault) {
                // For a non-default entry, only the QR label and option row are hidden, and both
                // get tag 0.
                this.builder.paymentScreen.txtqrcodescan.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_qrcodeoption.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_qrcodeoption.setTag(0);
                this.builder.paymentScreen.txtqrcodescan.setTag(0);
            } else if (this.builder.toAdd.get(this.index).providerId == 99 && this.builder.toAdd.get(this.index).isDefault) {
                // For a default entry, txtDefault and defaultOption are hidden as well, and
                // defaultOption's tag is set to 0 in place of txtqrcodescan's.
                this.builder.paymentScreen.txtqrcodescan.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_qrcodeoption.setVisibility(View.GONE);
                this.builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                this.builder.paymentScreen.defaultOption.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_qrcodeoption.setTag(0);
                this.builder.paymentScreen.defaultOption.setTag(0);
            }
        }
    }
}
