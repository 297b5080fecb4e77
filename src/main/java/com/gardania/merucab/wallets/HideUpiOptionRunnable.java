package com.gardania.merucab.wallets;

import com.gardania.merucab.model.WalletProvider;

/**
 * Posted work that hides the UPI option when the screen was opened with From "TipFeedback" and the
 * wallet at this position has providerId 18.
 */
class HideUpiOptionRunnable implements Runnable {
    final PaymentOptionsBuilder builder;
    final int position;

    HideUpiOptionRunnable(PaymentOptionsBuilder paymentOptionsBuilder, int position) {
        this.builder = paymentOptionsBuilder;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The extras null check and containsKey guard run first; a "From" key mapped to null would
        // still throw on equalsIgnoreCase.
        if (this.builder.screen.getIntent().getExtras() != null && this.builder.screen.getIntent().getExtras().containsKey("From") && this.builder.screen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            if (((WalletProvider) this.builder.walletList.get(this.position)).providerId == 18 && !((WalletProvider) this.builder.walletList.get(this.position)).isDefault) {
                this.builder.screen.txtupi.setVisibility(8);
                this.builder.screen.ll_upiOption.setVisibility(8);
                // Tag 0 is set on each hidden view along with the visibility change, so code
                // reading the tag sees the option as removed.
                this.builder.screen.ll_upiOption.setTag(0);
                this.builder.screen.txtupi.setTag(0);
            } else if (((WalletProvider) this.builder.walletList.get(this.position)).providerId == 18 && ((WalletProvider) this.builder.walletList.get(this.position)).isDefault) {
                this.builder.screen.txtupi.setVisibility(8);
                this.builder.screen.ll_upiOption.setVisibility(8);
                this.builder.screen.txtDefault.setVisibility(8);
                this.builder.screen.linkedOption.setVisibility(8);
                this.builder.screen.ll_upiOption.setTag(0);
                this.builder.screen.defaultOption.setTag(0);
            }
        }
    }
}
