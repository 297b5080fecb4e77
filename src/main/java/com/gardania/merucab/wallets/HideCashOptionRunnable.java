package com.gardania.merucab.wallets;

import com.gardania.merucab.model.WalletProvider;

/**
 * Posted work that hides the cash option when the screen was opened with From "TipFeedback" and
 * the wallet at this position has providerId 99.
 */
class HideCashOptionRunnable implements Runnable {
    final PaymentOptionsBuilder builder;
    final int position;

    HideCashOptionRunnable(PaymentOptionsBuilder paymentOptionsBuilder, int position) {
        this.builder = paymentOptionsBuilder;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.builder.screen.getIntent().getExtras() != null && this.builder.screen.getIntent().getExtras().containsKey("From") && this.builder.screen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            if (((WalletProvider) this.builder.walletList.get(this.position)).providerId == 99 && !((WalletProvider) this.builder.walletList.get(this.position)).isDefault) {
                this.builder.screen.txtCash.setVisibility(8);
                this.builder.screen.cashOption.setVisibility(8);
                // Tag 0 goes on each hidden view so that later checks treat cash as unavailable.
                this.builder.screen.cashOption.setTag(0);
                this.builder.screen.txtCash.setTag(0);
            } else if (((WalletProvider) this.builder.walletList.get(this.position)).providerId == 99 && ((WalletProvider) this.builder.walletList.get(this.position)).isDefault) {
                this.builder.screen.txtCash.setVisibility(8);
                this.builder.screen.cashOption.setVisibility(8);
                this.builder.screen.txtDefault.setVisibility(8);
                this.builder.screen.defaultOption.setVisibility(8);
                this.builder.screen.cashOption.setTag(0);
                this.builder.screen.defaultOption.setTag(0);
            }
        }
    }
}
