/*
 * Hides the txtrcard label and ll_rcardOption row when the payment screen's "From" extra is
 * "TipFeedback", ignoring case, and the toAdd entry at index has providerId 99. If that entry is
 * the default, the default row is hidden too.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class RcardHideTask implements Runnable {
    final PaymentOptionsBuilder builder;
    final int index;

    RcardHideTask(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void run() {
        if (this.builder.paymentScreen.getIntent().getExtras() != null && this.builder.paymentScreen.getIntent().getExtras().containsKey("From") && this.builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            if (this.builder.toAdd.get(this.index).providerId == 99 && !this.builder.toAdd.get(this.index).isDefault) {
                // For a non-default entry, only the label and option row are hidden, and both get
                // tag 0.
                this.builder.paymentScreen.txtrcard.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_rcardOption.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_rcardOption.setTag(0);
                this.builder.paymentScreen.txtrcard.setTag(0);
            } else if (this.builder.toAdd.get(this.index).providerId == 99 && this.builder.toAdd.get(this.index).isDefault) {
                // For a default entry, txtDefault and defaultOption are also hidden, and
                // defaultOption's tag is set to 0 in place of txtrcard's.
                this.builder.paymentScreen.txtrcard.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_rcardOption.setVisibility(View.GONE);
                this.builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                this.builder.paymentScreen.defaultOption.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_rcardOption.setTag(0);
                this.builder.paymentScreen.defaultOption.setTag(0);
            }
        }
    }
}
