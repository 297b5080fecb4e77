package com.gardania.merucab.wallets;

import android.view.View;

/**
 * When the screen was opened from TipFeedback, hides the cash row for wallet type 99.
 */
class CashOptionHideTask implements Runnable {
    final PaymentOptionsBuilder builder;
    final int index;

    CashOptionHideTask(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void run() {
        // getString can return null even when the key exists, so a null From value throws here.
        if (this.builder.screen.getIntent().getExtras() != null && this.builder.screen.getIntent().getExtras().containsKey("From") && this.builder.screen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            // If type 99 is not the default, only the cash row is hidden.
            if (this.builder.wallets.get(this.index).providerId == 99 && !this.builder.wallets.get(this.index).isDefault) {
                this.builder.screen.txtCash.setVisibility(View.GONE);
                this.builder.screen.cashOption.setVisibility(View.GONE);
                // A tag of 0 marks these views as hidden for code that reads the tags later.
                this.builder.screen.cashOption.setTag(0);
                this.builder.screen.txtCash.setTag(0);
            } else if (this.builder.wallets.get(this.index).providerId == 99 && this.builder.wallets.get(this.index).isDefault) {
                this.builder.screen.txtCash.setVisibility(View.GONE);
                this.builder.screen.cashOption.setVisibility(View.GONE);
                this.builder.screen.txtDefault.setVisibility(View.GONE);
                this.builder.screen.linkedOption.setVisibility(View.GONE);
                this.builder.screen.ll_qrcodeoption.setVisibility(View.GONE);
                this.builder.screen.ll_rwalletOption.setVisibility(View.GONE);
                this.builder.screen.ll_upiOption.setVisibility(View.GONE);
                this.builder.screen.ll_rcardOption.setVisibility(View.GONE);
                this.builder.screen.cashOption.setTag(0);
                this.builder.screen.defaultOption.setTag(0);
            }
        }
    }
}
