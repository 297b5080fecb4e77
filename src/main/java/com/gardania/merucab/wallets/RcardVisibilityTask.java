/*
 * Runnable that hides the rcard payment row when the screen's intent carries a From extra equal to
 * TipFeedback, ignoring case, and the entry at position has provider 19. For a non-default entry
 * only the rcard label and row are hidden. For the default entry the default label and
 * linkedOption are hidden too. Each hidden view also gets tag 0.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class RcardVisibilityTask implements Runnable {

    final PaymentOptionsBuilder builder;
    final int position;

    RcardVisibilityTask(final PaymentOptionsBuilder builder, final int position) {
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void run() {
        // getExtras() returns null when the intent has no extras, so this check must come before
        // the lookups below.
        if (builder.paymentScreen.getIntent().getExtras() != null) {
            // Any other From value, or no From key, leaves every view as it was.
            if (builder.paymentScreen.getIntent().getExtras().containsKey("From") && builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
                if (builder.toAdd.get(position).providerId == 19 && !builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtrcard.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rcardOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rcardOption.setTag(0);
                    builder.paymentScreen.txtrcard.setTag(0);
                } else if (builder.toAdd.get(position).providerId == 19 && builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtrcard.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rcardOption.setVisibility(View.GONE);
                    builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                    builder.paymentScreen.linkedOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rcardOption.setTag(0);
                    builder.paymentScreen.defaultOption.setTag(0);
                }
            }
        }
    }
}
