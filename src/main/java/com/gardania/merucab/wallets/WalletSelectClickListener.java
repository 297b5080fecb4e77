/*
 * Routes a tap on a wallet row by the wallet's providerId and statusCode. Wallets other than 10
 * and 99 open their provider's activity for result unless their status is "55"; providerId 10 with
 * another status asks Simpl for a zero-click token and reloads the wallet status ten seconds after
 * it is granted. Every other case is passed to the row's option icon through performClick, so the
 * icon's own click listener decides what follows.
 */
package com.gardania.merucab.wallets;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.simpl.android.zeroClickSdk.Simpl;
import com.simpl.android.zeroClickSdk.SimplZeroClickTokenAuthorization;
import com.simpl.android.zeroClickSdk.SimplZeroClickTokenListener;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;


class WalletSelectClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;
    final int position;
    /**
     * The row's option icon, used only as the fallback target for performClick.
     */
    final ImageView optionView;

    WalletSelectClickListener(PaymentOptionsBuilder paymentOptionsBuilder, int position, ImageView imageView) {
        this.builder = paymentOptionsBuilder;
        this.position = position;
        this.optionView = imageView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId != 10 && ((WalletProvider) this.builder.toAdd.get(this.position)).providerId != 99) {
            if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId != 10 && ((WalletProvider) this.builder.toAdd.get(this.position)).providerId != 99) {
                // statusCode is compared as text ignoring case, so it must be non-null here; a
                // "55" wallet is not opened.
                if (!((WalletProvider) this.builder.toAdd.get(this.position)).statusCode.equalsIgnoreCase("55")) {
                    Intent intent = null;
                    // providerId 1, 2, 4 and 5 map to the MobiKwik, Paytm, Freecharge and Jio
                    // activities, the same mapping as Add Money in WalletOptionMenuClickListener.
                    if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 1) {
                        intent = new Intent(this.builder.paymentScreen, MobiKwikActivity.class);
                    } else if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 2) {
                        intent = new Intent(this.builder.paymentScreen, PaytmActivity.class);
                    } else if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 4) {
                        intent = new Intent(this.builder.paymentScreen, FreechargeActivity.class);
                    } else if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 5) {
                        intent = new Intent(this.builder.paymentScreen, JioActivity.class);
                    }
                    // The extras and request code 999 match that Add Money path too.
                    intent.putExtra("From", this.builder.paymentScreen.fromSource);
                    intent.putExtra("MultiWallet", this.builder.toAdd.get(this.position));
                    this.builder.paymentScreen.startActivityForResult(intent, 999);
                } else {
                    this.optionView.performClick();
                }
            }
        } else if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId != 99 && !((WalletProvider) this.builder.toAdd.get(this.position)).statusCode.equalsIgnoreCase("55")) {
            Simpl.getInstance().generateZeroClickToken(new SimplZeroClickTokenListener() {
                @Override // com.simpl.android.zeroClickSdk.SimplZeroClickTokenListener
                public void onFailure(Throwable throwable) {
                    // A failure is logged only when a throwable is passed; the user sees nothing
                    // here.
                    if (throwable != null) {
                        AppLogger.log("generateToken Error", throwable.getMessage());
                    }
                }

                @Override // com.simpl.android.zeroClickSdk.SimplZeroClickTokenListener
                public void onSuccess(SimplZeroClickTokenAuthorization simplZeroClickTokenAuth) {
                    // The loader is shown once the token is granted and is not hidden in this
                    // class; new Handler() below binds to the Looper of the thread running
                    // onSuccess, so that thread must have one.
                    WalletSelectClickListener.this.builder.paymentScreen.messageHelper.showLoader("Fetching your payment options...");
                    // Reload the wallet status ten seconds after the token is granted
                    new Handler().postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            WalletSelectClickListener.this.builder.paymentScreen.fetchWalletStatus(false);
                        }
                    }, 10000L);
                }
            });
        } else {
            this.optionView.performClick();
        }
    }
}
