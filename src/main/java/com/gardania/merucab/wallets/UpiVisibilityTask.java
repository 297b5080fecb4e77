/*
 * Runnable that hides the UPI row for provider 99 when the From intent extra equals TipFeedback,
 * ignoring case. A non-default entry hides only txtupi and ll_upiOption. A default entry also
 * hides defaultOption. The row and label, or the row and defaultOption, also get tag 0.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class UpiVisibilityTask implements Runnable {

    final PaymentOptionsBuilder builder;
    final int position;

    UpiVisibilityTask(final PaymentOptionsBuilder builder, final int position) {
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void run() {

        // getExtras() is null for an intent without extras, so this guard must come before
        // containsKey.
        if (builder.paymentScreen.getIntent().getExtras() != null) {

            if (builder.paymentScreen.getIntent().getExtras().containsKey("From") && builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
                // The isDefault flag of the provider-99 entry decides whether defaultOption is
                // hidden as well.
                if (builder.toAdd.get(position).providerId == 99 && !builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtupi.setVisibility(View.GONE);
                    builder.paymentScreen.ll_upiOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_upiOption.setTag(0);
                    builder.paymentScreen.txtupi.setTag(0);
                } else if (builder.toAdd.get(position).providerId == 99 && builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtupi.setVisibility(View.GONE);
                    builder.paymentScreen.ll_upiOption.setVisibility(View.GONE);
                    builder.paymentScreen.txtupi.setVisibility(View.GONE);
                    builder.paymentScreen.defaultOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_upiOption.setTag(0);
                    builder.paymentScreen.defaultOption.setTag(0);
                }
            }
        }
    }
}
