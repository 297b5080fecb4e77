/*
 * Opens the option popup for a wallet row and handles its item clicks in an anonymous listener,
 * reaching the screen, the wallet at position in builder.toAdd and the icon through the enclosing
 * instance. Mark as default is always offered and enabled. Pay Dues is added for providerId 10
 * when the icon has a non-empty tag. Item handling follows CashMenuItemListener: open a wallet
 * activity for a result, ask the screen to set the default provider when online, or start a Simpl
 * dues redirection whose success triggers a fresh wallet status fetch.
 */
package com.gardania.merucab.wallets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.simpl.android.zeroClickSdk.Simpl;
import com.simpl.android.zeroClickSdk.SimplPaymentDueListener;
import com.simpl.android.zeroClickSdk.SimplUser;
import com.gardania.merucab.R;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;


/**
 * Popup for a wallet row that offers only "Mark as default" and, when a dues tag is present, "Pay
 * Dues"; the handler also recognises "Add Money" although this menu never adds it.
 */
class UpiMenuClickListener implements View.OnClickListener {
    /**
     * The builder gives access to the payment screen and the wallet list. position is the wallet's
     * index in builder.toAdd, and optionView is the row's icon whose tag carries the dues id.
     */
    final PaymentOptionsBuilder builder;
    final int position;
    final ImageView optionView;

    /**
     * The constructor only stores references. The menu is built fresh on each click, so it
     * reflects the wallet's state and the icon's tag at that moment.
     */
    UpiMenuClickListener(PaymentOptionsBuilder paymentOptionsBuilder, ImageView imageView, int position) {
        this.builder = paymentOptionsBuilder;
        this.optionView = imageView;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The popup anchors to the option icon with gravity 5 and uses PopUpTheme through a
        // ContextThemeWrapper so the menu takes that style rather than the screen theme.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this.builder.paymentScreen, R.style.PopUpTheme), this.optionView, 5);
        // Items are added by title with no ids; the click handler below compares those same title
        // strings.
        Menu popupMenu = popup.getMenu();
        // The icon is set to the options drawable every time the menu opens.
        this.optionView.setImageResource(R.drawable.moreoptions);
        // Unlike CashMenuClickListener, this entry is enabled for every wallet, including one that
        // is already the default.
        popupMenu.add("Mark as default").setEnabled(true);
        // "Pay Dues" appears only for providerId 10 when the icon's tag holds a non-empty string,
        // because that tag string is what the dues call is given later.
        if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 10 && this.optionView.getTag() != null && !TextUtils.isEmpty(this.optionView.getTag().toString())) {
            popupMenu.add("Pay Dues");
        }
        popup.show();
        // The listener is attached after show(); it is still in place before any tap can reach a
        // menu item.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
            public boolean onMenuItemClick(MenuItem item) {
                // Every branch of the Add Money chain assigns this; other items leave it unused.
                Intent intent;
                // Items are matched by their title text, so renaming a menu label here means
                // changing the matching string below too.
                if (item.getTitle().equals("Add Money")) {
                    // Each branch re-reads the entry at position, so the list must still hold the
                    // same wallet at that index when the item is tapped.
                    if (((WalletProvider) UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position)).providerId == 1) {
                        intent = new Intent(UpiMenuClickListener.this.builder.paymentScreen, MobiKwikActivity.class);
                    } else if (((WalletProvider) UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position)).providerId == 2) {
                        intent = new Intent(UpiMenuClickListener.this.builder.paymentScreen, PaytmActivity.class);
                    } else if (((WalletProvider) UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position)).providerId == 4) {
                        intent = new Intent(UpiMenuClickListener.this.builder.paymentScreen, FreechargeActivity.class);
                    } else if (((WalletProvider) UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position)).providerId == 5) {
                        intent = new Intent(UpiMenuClickListener.this.builder.paymentScreen, JioActivity.class);
                    } else {
                        // Any providerId other than 1, 2, 4 or 5 leaves intent null, and the
                        // putExtra that follows throws NullPointerException.
                        intent = null;
                    }
                    // From carries the screen's fromSource value and MultiWallet the wallet entry
                    // itself, so the started activity gets both.
                    intent.putExtra("From", UpiMenuClickListener.this.builder.paymentScreen.fromSource);
                    intent.putExtra("MultiWallet", UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position));
                    // Request code 999 is shared by every wallet screen this package starts, so
                    // the result handler cannot tell them apart by code alone.
                    UpiMenuClickListener.this.builder.paymentScreen.startActivityForResult(intent, 999);
                } else if (item.getTitle().equals("Mark as default")) {
                    // A wallet that is already the default is ignored, so no server call is made
                    // to set it again.
                    if (!((WalletProvider) UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position)).isDefault) {
                        // Connectivity is checked against the payment screen before any request,
                        // so taps made offline fall through to the message branch.
                        if (NetworkUtils.isNetworkAvailable(UpiMenuClickListener.this.builder.paymentScreen)) {
                            // The screen performs the change; only the provider id is passed.
                            UpiMenuClickListener.this.builder.paymentScreen.setDefaultProvider(((WalletProvider) UpiMenuClickListener.this.builder.toAdd.get(UpiMenuClickListener.this.position)).providerId);
                        } else {
                            // When offline, the internet message is shown and no request is made.
                            UpiMenuClickListener.this.builder.paymentScreen.messageHelper.showCustomToast(UpiMenuClickListener.this.builder.paymentScreen.getResources().getString(R.string.internet_msg));
                        }
                    }
                } else if (item.getTitle().equals("Pay Dues")) {
                    // The icon's tag is passed to the Simpl redirection as a string; the menu only
                    // offered this item when that tag was non-empty.
                    String tag = UpiMenuClickListener.this.optionView.getTag().toString();
                    // The Simpl user is built from the screen's email and mobileNumber4 as they
                    // stand at tap time.
                    SimplUser simplUser = new SimplUser(UpiMenuClickListener.this.builder.paymentScreen.email, UpiMenuClickListener.this.builder.paymentScreen.mobileNumber4);
                    // The callback runs later. As an anonymous class it holds the enclosing
                    // listener, and through it the payment screen, until Simpl reports a result.
                    Simpl.getInstance().openRedirectionURL(UpiMenuClickListener.this.builder.paymentScreen, tag, simplUser).execute(new SimplPaymentDueListener() {
                        @Override // com.simpl.android.zeroClickSdk.SimplPaymentDueListener
                        public void onError(Throwable throwable) {
                            // Errors are only logged; the row is not refreshed.
                            AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
                        }

                        @Override // com.simpl.android.zeroClickSdk.SimplPaymentDueListener
                        public void onSuccess(String result) {
                            // After dues are paid, wallet status is fetched again so the row shows
                            // the new state.
                            UpiMenuClickListener.this.builder.paymentScreen.fetchWalletStatus(false);
                            AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
                        }
                    });
                }
                // Every click is reported as handled, including titles that match no branch.
                return true;
            }
        });
    }
}
