/*
 * Hands a tap on a wallet row's refresh control to the payment screen's checkBalance, with the
 * wallet at the stored position and the row's own progress bar, amount text, option icon, status
 * text and refresh image.
 */
package com.gardania.merucab.wallets;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardania.merucab.model.WalletProvider;

class WalletRefreshClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;
    final ProgressBar progressBar;
    final TextView amountText;
    final int position;
    final ImageView refreshImage;
    final ImageView optionView;
    final TextView walletStatusText;

    WalletRefreshClickListener(PaymentOptionsBuilder paymentOptionsBuilder, int position, ProgressBar progressBar, TextView amountText, ImageView optionView, TextView walletStatusText, ImageView refreshImage) {
        this.builder = paymentOptionsBuilder;
        this.position = position;
        this.progressBar = progressBar;
        this.amountText = amountText;
        this.optionView = optionView;
        this.walletStatusText = walletStatusText;
        this.refreshImage = refreshImage;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The wallet is read from the builder's toAdd list on each tap, not at construction, so it
        // is whatever that index holds then.
        this.builder.paymentScreen.checkBalance((WalletProvider) this.builder.toAdd.get(this.position), this.progressBar, this.amountText, this.optionView, this.walletStatusText, this.refreshImage);
    }
}
