/*
 * Builds and handles the overflow menu of one wallet row. A tap builds a PopupMenu anchored to the
 * row's option icon, adding items by the wallet's providerId, its isDefault flag and the icon's
 * tag, and a pick is then dispatched by the item's title. Add Money opens the matching wallet
 * activity for result; Mark as default and Remove call the payment screen after a network check,
 * Remove only after a confirm dialog; Pay Dues hands the icon's tag to Simpl. The wallet is looked
 * up in the builder's toAdd list by position at each step, so that index must still hold it when
 * an item is picked.
 */
package com.gardania.merucab.wallets;

import android.app.Dialog;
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
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;


class WalletOptionMenuClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;
    final int position;
    /**
     * The row's option icon: it anchors the popup, gets its image reset to moreoptions on each
     * tap, and its tag both decides whether Pay Dues is offered and is the value handed to Simpl.
     */
    final ImageView optionView;

    WalletOptionMenuClickListener(PaymentOptionsBuilder paymentOptionsBuilder, ImageView imageView, int position) {
        this.builder = paymentOptionsBuilder;
        this.optionView = imageView;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The payment screen is wrapped in PopUpTheme so the menu takes that style without
        // changing the screen's own theme.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this.builder.paymentScreen, R.style.PopUpTheme), this.optionView, 5);
        Menu popupMenu = popup.getMenu();
        this.optionView.setImageResource(R.drawable.moreoptions);
        // "Add Money" is left out for providerId 10 and for any type 99 or above; the check for 99
        // alone is already covered by the >= test.
        if (!(((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 99 || ((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 10 || ((WalletProvider) this.builder.toAdd.get(this.position)).providerId >= 99)) {
            popupMenu.add("Add Money");
        }
        // A default wallet gets Mark as default disabled, and only when its providerId is 99 or
        // below, and never gets Remove; a non-default wallet gets both enabled. For example, a
        // default wallet with providerId 100 shows neither item.
        if (((WalletProvider) this.builder.toAdd.get(this.position)).isDefault) {
            if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId <= 99) {
                popupMenu.add("Mark as default").setEnabled(false);
            }
        } else {
            popupMenu.add("Mark as default").setEnabled(true);
            popupMenu.add("Remove").setEnabled(true);
        }
        // Pay Dues needs providerId 10 and an option icon tag whose text is non-empty; a missing
        // tag skips the item rather than failing on toString.
        if (((WalletProvider) this.builder.toAdd.get(this.position)).providerId == 10 && this.optionView.getTag() != null && !TextUtils.isEmpty(this.optionView.getTag().toString())) {
            popupMenu.add("Pay Dues");
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                // Items are matched by title text, so these strings must stay identical to the
                // ones added above.
                if (item.getTitle().equals("Add Money")) {
                    if (((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).providerId == 1) {
                        intent = new Intent(WalletOptionMenuClickListener.this.builder.paymentScreen, MobiKwikActivity.class);
                    } else if (((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).providerId == 2) {
                        intent = new Intent(WalletOptionMenuClickListener.this.builder.paymentScreen, PaytmActivity.class);
                    } else if (((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).providerId == 4) {
                        intent = new Intent(WalletOptionMenuClickListener.this.builder.paymentScreen, FreechargeActivity.class);
                    } else if (((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).providerId == 5) {
                        intent = new Intent(WalletOptionMenuClickListener.this.builder.paymentScreen, JioActivity.class);
                    } else {
                        // As in the other listener, a providerId outside 1, 2, 4 and 5 leaves
                        // intent null, and the putExtra below throws.
                        intent = null;
                    }
                    // The From and MultiWallet extras and request code 999 are the same as in
                    // WalletSelectClickListener, so a result from either path comes back alike.
                    intent.putExtra("From", WalletOptionMenuClickListener.this.builder.paymentScreen.fromSource);
                    intent.putExtra("MultiWallet", WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position));
                    WalletOptionMenuClickListener.this.builder.paymentScreen.startActivityForResult(intent, 999);
                } else if (item.getTitle().equals("Mark as default")) {
                    // Checked again against the list when picked; a wallet already default sends
                    // no request.
                    if (!((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).isDefault) {
                        if (NetworkUtils.isNetworkAvailable(WalletOptionMenuClickListener.this.builder.paymentScreen)) {
                            WalletOptionMenuClickListener.this.builder.paymentScreen.setDefaultProvider(((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).providerId);
                        } else {
                            WalletOptionMenuClickListener.this.builder.paymentScreen.messageHelper.showCustomToast(WalletOptionMenuClickListener.this.builder.paymentScreen.getResources().getString(R.string.internet_msg));
                        }
                    }
                } else if (item.getTitle().equals("Pay Dues")) {
                    // The tag is read again when picked and goes to Simpl's openRedirectionURL
                    // with a SimplUser made from the screen's email and mobileNumber4.
                    String tag = WalletOptionMenuClickListener.this.optionView.getTag().toString();
                    SimplUser simplUser = new SimplUser(WalletOptionMenuClickListener.this.builder.paymentScreen.email, WalletOptionMenuClickListener.this.builder.paymentScreen.mobileNumber4);
                    Simpl.getInstance().openRedirectionURL(WalletOptionMenuClickListener.this.builder.paymentScreen, tag, simplUser).execute(new SimplPaymentDueListener() {
                        @Override // com.simpl.android.zeroClickSdk.SimplPaymentDueListener
                        public void onError(Throwable throwable) {
                            AppLogger.log("@@@@@@@@@@@@@@@@@@#############", "^^^^^^^^^^^^^^^^^^^^^!!!!!!!!!!");
                        }

                        @Override // com.simpl.android.zeroClickSdk.SimplPaymentDueListener
                        public void onSuccess(String result) {
                            WalletOptionMenuClickListener.this.builder.paymentScreen.fetchWalletStatus(false);
                            AppLogger.log("@@@@@@@@@@@@@@@@@@", "^^^^^^^^^^^^^^^^^^^^^");
                        }
                    });
                } else if (item.getTitle().equals("Remove")) {
                    // The card is removed only from onPrimaryAction; onSecondaryAction is empty,
                    // so the other button leaves the wallet list as it is.
                    WalletOptionMenuClickListener.this.builder.paymentScreen.messageHelper.showDialogCommon("", "Are you sure you want to remove this card?", "CANCEL", "YES", new DialogHelper.ButtonActionListener() {
                        @Override // com.gardania.merucab.network2.DialogHelper.ButtonActionListener
                        public void onPrimaryAction(int action, Object obj) {
                            try {
                                // The callback's Object is cast to CustomDialog; a failed cast,
                                // like any exception in this block, is caught and only logged
                                // under PaymentScreen.LOG_TAG.
                                Dialog dialog = (CustomDialog) obj;
                                if (dialog != null && dialog.isShowing() && !WalletOptionMenuClickListener.this.builder.paymentScreen.isFinishing()) {
                                    // Dismissal comes before the network check, so the dialog
                                    // closes even when only the no-internet toast follows.
                                    dialog.dismiss();
                                }
                                if (NetworkUtils.isNetworkAvailable(WalletOptionMenuClickListener.this.builder.paymentScreen)) {
                                    // deleteCard gets only the providerId, read from the list when
                                    // onPrimaryAction runs, not when the menu opened.
                                    WalletOptionMenuClickListener.this.builder.paymentScreen.deleteCard(((WalletProvider) WalletOptionMenuClickListener.this.builder.toAdd.get(WalletOptionMenuClickListener.this.position)).providerId);
                                } else {
                                    WalletOptionMenuClickListener.this.builder.paymentScreen.messageHelper.showCustomToast(WalletOptionMenuClickListener.this.builder.paymentScreen.getResources().getString(R.string.internet_msg));
                                }
                            } catch (Exception e) {
                                AppLogger.log(PaymentScreen.LOG_TAG, e.getMessage());
                            }
                        }

                        @Override // com.gardania.merucab.network2.DialogHelper.ButtonActionListener
                        public void onSecondaryAction(int action, Object data) {
                        }
                    });
                }
                // Returning true marks every pick as handled, including a title that matches no
                // branch.
                return true;
            }
        });
    }
}
