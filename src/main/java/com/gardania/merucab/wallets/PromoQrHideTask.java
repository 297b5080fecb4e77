package com.gardania.merucab.wallets;

import android.view.View;

/**
 * When the screen was opened from TipFeedback, hides the QR row for wallet type 17.
 */
class PromoQrHideTask implements Runnable {
    final PaymentOptionsBuilder builder;
    final int index;

    PromoQrHideTask(final PaymentOptionsBuilder builder, final int index) {
        this.builder = builder;
        this.index = index;
    }

    @Override
    public void run() {
        if (this.builder.screen.getIntent().getExtras() != null && this.builder.screen.getIntent().getExtras().containsKey("From") && this.builder.screen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            // If type 17 is not the default, only the QR views are hidden and tagged 0.
            if (this.builder.wallets.get(this.index).providerId == 17 && !this.builder.wallets.get(this.index).isDefault) {
                this.builder.screen.txtqrcodescan.setVisibility(View.GONE);
                this.builder.screen.ll_qrcodeoption.setVisibility(View.GONE);
                this.builder.screen.ll_qrcodeoption.setTag(0);
                this.builder.screen.txtqrcodescan.setTag(0);
            } else if (this.builder.wallets.get(this.index).providerId == 17 && this.builder.wallets.get(this.index).isDefault) {
                this.builder.screen.txtqrcodescan.setVisibility(View.GONE);
                this.builder.screen.ll_qrcodeoption.setVisibility(View.GONE);
                this.builder.screen.txtDefault.setVisibility(View.GONE);
                this.builder.screen.linkedOption.setVisibility(View.GONE);
                this.builder.screen.ll_qrcodeoption.setTag(0);
                this.builder.screen.defaultOption.setTag(0);
            }
        }
    }
}
