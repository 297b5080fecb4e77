/*
 * Handles the balance reply for one wallet row on PaymentScreen and updates that row's amount,
 * progress, refresh, options and status views. An Integer reply of 401 logs the user out, and any
 * other Integer shows the refresh icon. A BalanceResponse is sorted by its status and code into
 * success, logout, reauthorize or retry states. After every reply it attaches a new
 * OptionMenuClickListener to payNext, and that listener and OptionMenuItemListener read this
 * object's fields, including the tag set here.
 */
package com.gardania.merucab.wallets;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardania.merucab.R;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.model.BalanceResponse;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.CryptoUtils;

class PaymentStatusCallback implements ResponseListener {

    /**
     * Views of the wallet row this callback updates, plus the row's WalletProvider, which the menu
     * listeners read and which this class changes on the reauthorize codes.
     */
    final TextView amount;
    final ProgressBar progressBar;
    final ImageView refresh, payNext;
    final WalletProvider walletStatus;
    final PaymentScreen screen;
    final TextView status;

    PaymentStatusCallback(final PaymentScreen screen, final TextView amount, final ProgressBar progressBar, final ImageView refresh, final ImageView payNext, final WalletProvider walletStatus, final TextView status) {

        this.screen = screen;
        this.amount = amount;
        this.progressBar = progressBar;
        this.refresh = refresh;
        this.payNext = payNext;
        this.walletStatus = walletStatus;
        this.status = status;

    }

    @Override
    public void onSuccess(Object object) {

        if (object instanceof Integer) {

            screen.messageHelper.hideLoader();

            if (((Integer) object).intValue() == 401) {

                screen.logout();

            } else {

                refresh.setVisibility(View.VISIBLE);

            }

        } else {

            BalanceResponse balance = (BalanceResponse) object;

            // Success needs both status "Success" and code "35"; any other pair falls through to
            // the branches below.
            if (balance.status.equals("Success") && balance.code.equals("35")) {

                amount.setVisibility(View.VISIBLE);
                amount.setText(screen.getResources().getString(R.string.rs) + balance.balance);
                refresh.setVisibility(View.GONE);
                payNext.setVisibility(View.VISIBLE);

                // Only provider 10 with a non-empty URL other than the text "null" keeps it as the
                // tag; otherwise the tag is cleared, so a URL from an earlier reply cannot bring
                // back the Pay Dues item.
                if (CryptoUtils.parseInt(balance.providerId) == 10 && !TextUtils.isEmpty(balance.redirectionUrl) && !balance.redirectionUrl.equalsIgnoreCase("null")) {

                    payNext.setTag(balance.redirectionUrl);

                } else {

                    payNext.setTag("");

                }

            } else if (balance.status.equals("Fail") && balance.code.equalsIgnoreCase("401")) {

                screen.logout();

            } else if (balance.status.equals("Fail") && balance.code.equals("31")) {

                // Fail code 31 becomes statusCode 51, and 32 becomes 52; both hide the options
                // icon and label the row REAUTHORIZE.
                walletStatus.statusCode = "51";
                payNext.setVisibility(View.GONE);
                status.setText("REAUTHORIZE");

            } else if (balance.status.equals("Fail") && balance.code.equals("32")) {

                walletStatus.statusCode = "52";
                payNext.setVisibility(View.GONE);
                status.setText("REAUTHORIZE");

            } else if (balance.status.equals("Fail")) {

                // Any other Fail code shows both the options and refresh icons; a status other
                // than Success or Fail changes no views here.
                payNext.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.VISIBLE);

            }

        }

        // Attached after every reply, so the popup is built from the current walletStatus and tag;
        // the new listener replaces any earlier one.
        payNext.setOnClickListener(new OptionMenuClickListener(this));

        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onFailure() {

        // On failure the amount and refresh icon are hidden while the progress bar is shown.
        amount.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);

    }

}
