/*
 * Runnable that hides the rwallet row when the screen was opened from TipFeedback, checked by
 * comparing the From extra without case, and the entry at position has provider 20. A non-default
 * entry hides only the rwallet label and row. A default entry also hides txtDefault and
 * linkedOption. Each hidden view also gets tag 0.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class RwalletVisibilityTask implements Runnable {

    final PaymentOptionsBuilder builder;
    final int position;

    RwalletVisibilityTask(final PaymentOptionsBuilder builder, final int position) {
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void run() {

        // The extras null check keeps the key lookup from running on a screen started without
        // extras.
        if (builder.paymentScreen.getIntent().getExtras() != null) {
            if (builder.paymentScreen.getIntent().getExtras().containsKey("From") && builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
                // Only provider 20 matches, so the entry's isDefault flag picks between the two
                // branches.
                if (builder.toAdd.get(position).providerId == 20 && !builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtrwallet.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setTag(0);
                    builder.paymentScreen.txtrwallet.setTag(0);
                } else if (builder.toAdd.get(position).providerId == 20 && builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtrwallet.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setVisibility(View.GONE);
                    builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                    builder.paymentScreen.linkedOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setTag(0);
                    builder.paymentScreen.defaultOption.setTag(0);
                }
            }
        }
    }
}
