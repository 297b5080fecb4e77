/*
 * Hides the cash choice when the payment screen's intent carries a "From" extra equal to
 * "TipFeedback", ignoring case. It reads the toAdd entry at index and acts only when that entry's
 * providerId is 99. Its isDefault flag decides whether the default row is hidden as well.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class CashOptionHideTask implements Runnable {
    final PaymentOptionsBuilder builder;
    final int index;

    CashOptionHideTask(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void run() {
        // If the extras are missing or name any other source, no view is changed.
        if (this.builder.paymentScreen.getIntent().getExtras() != null && this.builder.paymentScreen.getIntent().getExtras().containsKey("From") && this.builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            if (this.builder.toAdd.get(this.index).providerId == 99 && !this.builder.toAdd.get(this.index).isDefault) {
                // For a non-default entry, only the cash label and option are hidden, and both get
                // tag 0.
                this.builder.paymentScreen.txtCash.setVisibility(View.GONE);
                this.builder.paymentScreen.cashOption.setVisibility(View.GONE);
                this.builder.paymentScreen.cashOption.setTag(0);
                this.builder.paymentScreen.txtCash.setTag(0);
            } else if (this.builder.toAdd.get(this.index).providerId == 99 && this.builder.toAdd.get(this.index).isDefault) {
                // For a default entry, txtDefault and defaultOption are hidden as well, and
                // defaultOption gets tag 0 in place of txtCash.
                this.builder.paymentScreen.txtCash.setVisibility(View.GONE);
                this.builder.paymentScreen.cashOption.setVisibility(View.GONE);
                this.builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                this.builder.paymentScreen.defaultOption.setVisibility(View.GONE);
                this.builder.paymentScreen.cashOption.setTag(0);
                this.builder.paymentScreen.defaultOption.setTag(0);
            }
        }
    }
}
