/*
 * Runnable that hides the rwallet row for provider 99 when the screen was opened with From equal
 * to TipFeedback, ignoring case. A non-default entry loses only the rwallet label and row. A
 * default entry also hides txtDefault and defaultOption. Each hidden view also gets tag 0.
 */
package com.gardania.merucab.wallets;

import android.view.View;

class RwalletGatewayVisibilityTask implements Runnable {

    final PaymentOptionsBuilder builder;
    final int position;

    RwalletGatewayVisibilityTask(final PaymentOptionsBuilder builder, final int position) {
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void run() {
        // Without extras there is no From value to test, so nothing is hidden.
        if (builder.paymentScreen.getIntent().getExtras() != null) {
            if (builder.paymentScreen.getIntent().getExtras().containsKey("From") && builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
                // Example: provider 99 with isDefault false takes this branch, provider 99 with
                // isDefault true takes the next one, and any other provider takes neither.
                if (builder.toAdd.get(position).providerId == 99 && !builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtrwallet.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setTag(0);
                    builder.paymentScreen.txtrwallet.setTag(0);
                } else if (builder.toAdd.get(position).providerId == 99 && builder.toAdd.get(position).isDefault) {
                    builder.paymentScreen.txtrwallet.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setVisibility(View.GONE);
                    builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                    builder.paymentScreen.defaultOption.setVisibility(View.GONE);
                    builder.paymentScreen.ll_rwalletOption.setTag(0);
                    builder.paymentScreen.defaultOption.setTag(0);
                }
            }
        }

    }
}
