/*
 * Reads the payment screen's launch intent and the builder's toAdd list when run rather than when
 * built, so it acts on the wallet at that index at run time. Each view it hides is also given tag
 * 0.
 */
package com.gardania.merucab.wallets;

import android.view.View;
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
        // With no extras or no From key nothing is hidden; the From value is compared ignoring
        // case, so "tipfeedback" matches too.
        if (this.builder.paymentScreen.getIntent().getExtras() != null && this.builder.paymentScreen.getIntent().getExtras().containsKey("From") && this.builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            // A non-default providerId-99 wallet hides just the cash label and row; a default one
            // also hides the default label and row and sets the default row's tag to 0. Any other
            // providerId leaves every view untouched.
            if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 99 && !((WalletProvider) this.builder.toAdd.get(this.position)).isDefault) {
                this.builder.paymentScreen.txtCash.setVisibility(View.GONE);
                this.builder.paymentScreen.cashOption.setVisibility(View.GONE);
                this.builder.paymentScreen.cashOption.setTag(0);
                this.builder.paymentScreen.txtCash.setTag(0);
            } else if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 99 && ((WalletProvider) this.builder.toAdd.get(this.position)).isDefault) {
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
