/*
 * Same shape as HideCashOptionRunnable, for the UPI label and row: the intent extras and the toAdd
 * entry are read only when it runs, and hidden views get tag 0.
 */
package com.gardania.merucab.wallets;

import android.view.View;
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
        // Only a From extra equal to "TipFeedback", ignoring case, goes on; no extras or no From
        // key leaves every view as it is.
        if (this.builder.paymentScreen.getIntent().getExtras() != null && this.builder.paymentScreen.getIntent().getExtras().containsKey("From") && this.builder.paymentScreen.getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback")) {
            // A non-default providerId-18 wallet hides only txtupi and ll_upiOption; a default one
            // also hides txtDefault and linkedOption and sets defaultOption's tag to 0. GONE,
            // unlike INVISIBLE, takes the views out of layout.
            if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 18 && !((WalletProvider) this.builder.toAdd.get(this.position)).isDefault) {
                this.builder.paymentScreen.txtupi.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_upiOption.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_upiOption.setTag(0);
                this.builder.paymentScreen.txtupi.setTag(0);
            } else if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 18 && ((WalletProvider) this.builder.toAdd.get(this.position)).isDefault) {
                this.builder.paymentScreen.txtupi.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_upiOption.setVisibility(View.GONE);
                this.builder.paymentScreen.txtDefault.setVisibility(View.GONE);
                this.builder.paymentScreen.linkedOption.setVisibility(View.GONE);
                this.builder.paymentScreen.ll_upiOption.setTag(0);
                this.builder.paymentScreen.defaultOption.setTag(0);
            }
        }
    }
}
