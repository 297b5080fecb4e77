/*
 * Turns a list of payment entries into inflated rows, hands them out among the section containers
 * that paymentScreen exposes, then decides which sections and headers stay visible. run walks
 * toAdd by index and picks a branch from providerId and isDefault. For ordinary wallet ids under
 * 99 that are not default, statusCode also decides the branch. It fills one row_new_payment
 * layout, may attach it to a section and set that section's tag to 1, may hide other sections at
 * once, and hands follow-up tasks to paymentScreen.runOnUiThread. A closing pass reads each
 * section's Integer tag, with 0 meaning hide, so tags written during the walk and any left from
 * before decide what finally shows.
 */
package com.gardania.merucab.wallets;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardania.merucab.R;
import com.gardania.merucab.model.WalletProvider;

import java.util.ArrayList;

/**
 * Builds one payment row per wallet entry, places it in the matching section of the
 * payment screen and then shows or hides each section depending on whether it got rows.
 */
class PaymentOptionsBuilder implements Runnable {

    /**
     * Screen that owns every section container and header touched here; its layout inflater builds
     * each row, its walletList collects some entries, and its checkBalance receives the balance
     * views of some rows.
     */
    final PaymentScreen paymentScreen;
    /**
     * Entries to lay out, read by position; listeners and posted tasks are given the position i
     * rather than the entry itself.
     */
    final ArrayList<WalletProvider> toAdd;
    /**
     * Gates the rows of provider id 10 under status codes 51, 52 and 55: when false, none of those
     * three codes attaches a row for that id.
     */
    final boolean isSimpleAuthorized;

    /**
     * Keeps the three arguments as given; the list is stored by reference, so entries added to it
     * before run executes are included in the rows built.
     */
    PaymentOptionsBuilder(final PaymentScreen paymentScreen, final ArrayList<WalletProvider> toAdd, final boolean isSimpleAuthorized) {
        super();
        this.paymentScreen = paymentScreen;
        this.toAdd = toAdd;
        this.isSimpleAuthorized = isSimpleAuthorized;
    }

    /**
     * Inflates rows, adds them to containers and changes visibility directly, so it has to run on
     * the thread that owns the screen's views.
     */
    @Override
    public void run() {
        // The outer loop runs its body once: the inner loop walks the whole list and the break
        // after it leaves, so the section pass below is reached once per run.
        while (true) {
            // Position in toAdd, starting at 0; each branch hands this same value to the listeners
            // and tasks it creates.
            int i = 0;
            RelativeLayout relativeLayout;
            ImageView imageView;
            ImageView imageView2;
            TextView textView;
            TextView textView2;
            TextView textView3;
            TextView textView4;
            TextView textView5;
            LinearLayout linearLayout;
            ImageView imageView3;
            ImageView imageView4;
            ProgressBar progressBar;
            LinearLayout.LayoutParams layoutParams;
            // An empty list skips straight to the section pass, where only the tags the containers
            // already hold decide visibility.
            while (i < toAdd.size()) {
                // Every entry matches exactly one branch. Ids below 99 other than 17 to 20 take
                // this branch or the next by isDefault. Ids 17, 18, 19, 20 and 99 each have a
                // default and a non-default branch, and ids above 99 share the last one. Example:
                // id 3 non-default lands here, id 3 default in the next branch, id 17 default
                // further down.
                if (toAdd.get(i).providerId < 99 && !toAdd.get(i).isDefault && toAdd.get(i).providerId != 17 && toAdd.get(i).providerId != 18 && toAdd.get(i).providerId != 19 && toAdd.get(i).providerId != 20) {
                    // Inflated without a parent, so the layout attributes on the row's root are
                    // not applied; rows that need margins receive explicit LayoutParams further
                    // down.
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    // The logo is forced to 150 by 100 pixels through the LayoutParams it already
                    // has inside the row, and requestLayout makes the new size take effect.
                    imageView.getLayoutParams().height = 100;
                    imageView.getLayoutParams().width = 150;
                    imageView.requestLayout();
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    // The type and card number lines are used by the card branch; wallet rows hide
                    // both.
                    textView.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    // Ids 2, 4, 1, 5 and 10 pick a logo drawable; any other id keeps whatever logo
                    // the row layout declares.
                    if (toAdd.get(i).providerId == 2) {
                        imageView.setImageResource(R.drawable.paytmlogo);
                    } else if (toAdd.get(i).providerId == 4) {
                        imageView.setImageResource(R.drawable.freechargelogo);
                    } else if (toAdd.get(i).providerId == 1) {
                        imageView.setImageResource(R.drawable.mobikwiklogo);
                    } else if (toAdd.get(i).providerId == 5) {
                        imageView.setImageResource(R.drawable.jio);
                    } else if (toAdd.get(i).providerId == 10) {
                        imageView.setImageResource(R.drawable.simple);
                    }
                    // statusCode must be non-null here because equalsIgnoreCase is called on it.
                    // Codes 51 and 52 give the row a SIGN IN or SIGN UP label, and 55 attaches it
                    // and calls checkBalance. For any other code the row joins no section, though
                    // the listeners below are still set on its views.
                    if (toAdd.get(i).statusCode.equalsIgnoreCase("51")) {
                        // Under code 51, id 10 goes to payLaterOption only when isSimpleAuthorized
                        // is true; otherwise its row is attached nowhere.
                        if (toAdd.get(i).providerId == 10) {
                            if (this.isSimpleAuthorized) {
                                // Only the logo and the SIGN IN label stay visible on this row.
                                textView3.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.simple);
                                imageView2.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                imageView3.setVisibility(View.GONE);
                                textView5.setText("SIGN IN");
                                // Tag 1 lets the final pass show payLaterOption and txtPayLater,
                                // provided the section still has children there.
                                this.paymentScreen.payLaterOption.addView(relativeLayout);
                                this.paymentScreen.payLaterOption.setTag(1);
                            }
                        } else {
                            // MATCH_PARENT width and WRAP_CONTENT height with 20 pixel margins on
                            // left, top and right, supplied here because the row was inflated
                            // without a parent.
                            layoutParams = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams.setMargins(20, 20, 20, 0);
                            relativeLayout.setLayoutParams(layoutParams);
                            imageView2.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            imageView3.setVisibility(View.GONE);
                            textView5.setText("SIGN IN");
                            if (toAdd.get(i).providerId != 10) {
                                // The entry is appended to paymentScreen.walletList and
                                // walletOption is tagged 1, but this method adds the row built
                                // here to no container; the tag makes the final pass show
                                // walletOption and txtWallet.
                                this.paymentScreen.walletList.add(toAdd.get(i));
                                this.paymentScreen.walletOption.setTag(1);
                            }
                        }
                    } else if (toAdd.get(i).statusCode.equalsIgnoreCase("52")) {
                        // Mirrors the code 51 handling, with the label SIGN UP.
                        if (toAdd.get(i).providerId == 10) {
                            if (this.isSimpleAuthorized) {
                                imageView.setImageResource(R.drawable.simple);
                                textView3.setVisibility(View.GONE);
                                imageView2.setVisibility(View.GONE);
                                textView5.setText("SIGN UP");
                                progressBar.setVisibility(View.GONE);
                                imageView3.setVisibility(View.GONE);
                                this.paymentScreen.payLaterOption.addView(relativeLayout);
                                this.paymentScreen.payLaterOption.setTag(1);
                            }
                        } else {
                            layoutParams = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams.setMargins(20, 20, 20, 0);
                            relativeLayout.setLayoutParams(layoutParams);
                            imageView2.setVisibility(View.GONE);
                            textView5.setText("SIGN UP");
                            progressBar.setVisibility(View.GONE);
                            if (toAdd.get(i).providerId != 10) {
                                this.paymentScreen.walletList.add(toAdd.get(i));
                                this.paymentScreen.walletOption.setTag(1);
                            }
                        }
                    } else if (toAdd.get(i).statusCode.equalsIgnoreCase("55")) {
                        // Code 55 splits on id 10 and authorization: the first arm handles every
                        // other id and does nothing for an unauthorized id 10; the second arm
                        // handles an authorized id 10.
                        if (toAdd.get(i).providerId != 10 || !this.isSimpleAuthorized) {
                            if (toAdd.get(i).providerId != 10) {
                                if (!toAdd.get(i).isDefault) {
                                    layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                    layoutParams.setMargins(20, 20, 20, 0);
                                    relativeLayout.setLayoutParams(layoutParams);
                                    // Non-default rows under code 55 go to linkedOption with
                                    // margins. The row's progress, amount, option, status and
                                    // refresh views are then handed to checkBalance.
                                    this.paymentScreen.linkedOption.addView(relativeLayout);
                                    this.paymentScreen.linkedOption.setTag(1);
                                    this.paymentScreen.checkBalance(toAdd.get(i), progressBar, textView3, imageView2, textView5, imageView3);
                                } else if (toAdd.get(i).status.equalsIgnoreCase("Success") && toAdd.get(i).isDefault && toAdd.get(i).providerId != 10) {
                                    this.paymentScreen.defaultOption.addView(relativeLayout);
                                    this.paymentScreen.defaultOption.setTag(1);
                                    this.paymentScreen.checkBalance(toAdd.get(i), progressBar, textView3, imageView2, textView5, imageView3);
                                }
                            }
                        } else {
                            // An authorized id 10 row hides its progress and refresh views, then
                            // goes to a section chosen by isDefault.
                            progressBar.setVisibility(View.GONE);
                            imageView3.setVisibility(View.GONE);
                            if (toAdd.get(i).isDefault) {
                                this.paymentScreen.defaultOption.addView(relativeLayout);
                                this.paymentScreen.defaultOption.setTag(1);
                            } else {
                                this.paymentScreen.payLaterOption.addView(relativeLayout);
                                this.paymentScreen.payLaterOption.setTag(1);
                            }
                            // The balance is fetched after the row is attached, so the views
                            // passed in already belong to the screen when checkBalance
                            // changes them.
                            this.paymentScreen.checkBalance(toAdd.get(i), progressBar, textView3, imageView2, textView5, imageView3);
                        }
                    }
                    // Listeners are given this builder and the position i rather than the entry;
                    // the status label listener gets i for both of its index arguments.
                    textView5.setOnClickListener(new WalletOptionClickListener(this, i, i));
                    // A null or empty offer hides the offer line; otherwise its text is shown as
                    // is.
                    if (!TextUtils.isEmpty(toAdd.get(i).offer)) {
                        textView4.setText(toAdd.get(i).offer);
                    } else {
                        textView4.setVisibility(View.GONE);
                    }
                    // The row area and the refresh icon get separate listeners; the refresh
                    // listener receives the same five views that were passed to checkBalance.
                    linearLayout.setOnClickListener(new WalletRowClickListener(this, i, imageView2));
                    imageView3.setOnClickListener(new WalletRefreshClickListener(this, i, progressBar, textView3, imageView2, textView5, imageView3));
                } else if (toAdd.get(i).providerId < 99 && toAdd.get(i).isDefault && toAdd.get(i).providerId != 17 && toAdd.get(i).providerId != 18 && toAdd.get(i).providerId != 20 && toAdd.get(i).providerId != 19) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView.getLayoutParams().height = 100;
                    imageView.getLayoutParams().width = 150;
                    imageView.requestLayout();
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    textView.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(toAdd.get(i).offer)) {
                        textView4.setText(toAdd.get(i).offer);
                    } else {
                        textView4.setVisibility(View.GONE);
                    }
                    // Here checkBalance runs while the row is still detached; the row joins
                    // defaultOption a few lines later.
                    imageView3.setVisibility(View.GONE);
                    this.paymentScreen.checkBalance(toAdd.get(i), progressBar, textView3, imageView2, textView5, imageView3);
                    if (toAdd.get(i).providerId == 2) {
                        imageView.setImageResource(R.drawable.paytmlogo);
                    } else if (toAdd.get(i).providerId == 4) {
                        imageView.setImageResource(R.drawable.freechargelogo);
                    } else if (toAdd.get(i).providerId == 1) {
                        imageView.setImageResource(R.drawable.mobikwiklogo);
                    } else if (toAdd.get(i).providerId == 5) {
                        imageView.setImageResource(R.drawable.jio);
                    } else if (toAdd.get(i).providerId == 10) {
                        imageView.setImageResource(R.drawable.simple);
                    }
                    // Tag 1 keeps the default section, txtDefault and tv_otherpayments visible in
                    // the final pass.
                    this.paymentScreen.defaultOption.addView(relativeLayout);
                    this.paymentScreen.defaultOption.setTag(1);
                    // Only the row area gets a listener here; the status label and refresh icon of
                    // default rows get none.
                    linearLayout.setOnClickListener(new WalletSelectClickListener(this, i, imageView2));
                } else if (toAdd.get(i).providerId == 99 && toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    textView.setText("Cash");
                    textView3.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    // Hiding the cash section here takes effect at once; the tag 0 below carries
                    // the same decision into the final pass.
                    this.paymentScreen.txtCash.setVisibility(View.GONE);
                    this.paymentScreen.cashOption.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.pay_money_icon);
                    this.paymentScreen.defaultOption.addView(relativeLayout);
                    this.paymentScreen.defaultOption.setTag(1);
                    // The last id 99 entry decides this tag. Example: a non-default 99 followed by
                    // a default 99 leaves cashOption tagged 0 and hidden though it holds the first
                    // row. The reverse order ends with tag 1, so the final pass shows it.
                    this.paymentScreen.cashOption.setTag(0);
                    // The follow-up task is handed to paymentScreen.runOnUiThread with this
                    // builder and the position i, as in the other special-id branches.
                    this.paymentScreen.runOnUiThread(new HideCashOptionRunnable(this, i));
                } else if (toAdd.get(i).providerId == 99 && !toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    textView.setText("Cash");
                    imageView.setImageResource(R.drawable.pay_money_icon);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    this.paymentScreen.cashOption.addView(relativeLayout);
                    this.paymentScreen.cashOption.setTag(1);
                    // cb_mark is made visible only on the non-default rows of ids 99, 17, 19, 20
                    // and 18, and each gets a change listener carrying i.
                    final CheckBox checkBox = (CheckBox) relativeLayout.findViewById(R.id.cb_mark);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setOnCheckedChangeListener(new WalletCheckedListener(this, i));
                    imageView2.setOnClickListener(new CashMenuClickListener(this, imageView2, i));
                    this.paymentScreen.runOnUiThread(new CashOptionHideTask(this, i));
                } else if (toAdd.get(i).providerId == 17 && toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    imageView4 = (ImageView) relativeLayout.findViewById(R.id.ivInfo);
                    imageView4.setVisibility(View.VISIBLE);
                    imageView4.setOnClickListener(new QrHintClickListener(this));
                    textView.setText("QR Code");
                    textView3.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    // txtWallet hidden here can be shown again by the final pass if walletOption's
                    // tag is non-zero.
                    this.paymentScreen.txtqrcodescan.setVisibility(View.GONE);
                    this.paymentScreen.ll_qrcodeoption.setVisibility(View.GONE);
                    this.paymentScreen.txtWallet.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.qr_code_scan_icon);
                    this.paymentScreen.defaultOption.addView(relativeLayout);
                    this.paymentScreen.defaultOption.setTag(1);
                    // Tag 0 keeps the QR section hidden in the final pass unless a later
                    // non-default 17 entry adds a row and sets it back to 1.
                    this.paymentScreen.ll_qrcodeoption.setTag(0);
                    this.paymentScreen.runOnUiThread(new QrOptionHideTask(this, i));
                } else if (toAdd.get(i).providerId == 17 && !toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    imageView4 = (ImageView) relativeLayout.findViewById(R.id.ivInfo);
                    final CheckBox checkBox2 = (CheckBox) relativeLayout.findViewById(R.id.cb_mark);
                    checkBox2.setVisibility(View.VISIBLE);
                    checkBox2.setOnCheckedChangeListener(new CashCheckedListener(this, i));
                    imageView4.setVisibility(View.VISIBLE);
                    imageView4.setOnClickListener(new QrScanHintClickListener(this));
                    textView.setText("QR Code");
                    imageView.setImageResource(R.drawable.qr_code_scan_icon);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    // The visibility read is the section's state right now, possibly just set to
                    // GONE by a default 17 entry earlier in the list. Example: if ll_qrcodeoption
                    // is VISIBLE here, no row is added and the tag becomes 0, so the final pass
                    // hides it. If it is GONE, the row is added and tag 1 makes the final pass
                    // show it.
                    if (this.paymentScreen.ll_qrcodeoption.getVisibility() != View.VISIBLE) {
                        this.paymentScreen.ll_qrcodeoption.addView(relativeLayout);
                        this.paymentScreen.ll_qrcodeoption.setTag(1);
                    } else {
                        this.paymentScreen.ll_qrcodeoption.setTag(0);
                    }
                    imageView2.setOnClickListener(new WalletMenuClickListener(this, imageView2, i));
                    this.paymentScreen.runOnUiThread(new PromoQrHideTask(this, i));
                } else if (toAdd.get(i).providerId == 19 && toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView4 = (ImageView) relativeLayout.findViewById(R.id.logo2);
                    ((ImageView) relativeLayout.findViewById(R.id.option)).setVisibility(View.GONE);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    ((ImageView) relativeLayout.findViewById(R.id.ivInfo)).setVisibility(View.GONE);
                    textView.setText("Card Payment");
                    textView3.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    this.paymentScreen.txtrcard.setVisibility(View.GONE);
                    this.paymentScreen.ll_rcardOption.setVisibility(View.GONE);
                    this.paymentScreen.txtWallet.setVisibility(View.GONE);
                    final CheckBox checkBox3 = (CheckBox) relativeLayout.findViewById(R.id.cb_mark);
                    checkBox3.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.cards);
                    this.paymentScreen.defaultOption.addView(relativeLayout);
                    this.paymentScreen.defaultOption.setTag(1);
                    this.paymentScreen.ll_rcardOption.setTag(0);
                    checkBox3.setOnCheckedChangeListener(new DefaultCheckedListener(this, i));
                    this.paymentScreen.runOnUiThread(new RcardHideTask(this, i));
                } else if (toAdd.get(i).providerId == 19 && !toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView4 = (ImageView) relativeLayout.findViewById(R.id.logo2);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    imageView2.setVisibility(View.GONE);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    ((ImageView) relativeLayout.findViewById(R.id.ivInfo)).setVisibility(View.GONE);
                    final CheckBox checkBox4 = (CheckBox) relativeLayout.findViewById(R.id.cb_mark);
                    checkBox4.setVisibility(View.VISIBLE);
                    textView.setText("Card Payment");
                    imageView.setImageResource(R.drawable.cards);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    // Same order dependence as the QR section: a default 19 entry earlier in the
                    // list sets ll_rcardOption to GONE, which lets this row be added.
                    if (this.paymentScreen.ll_rcardOption.getVisibility() != View.VISIBLE) {
                        this.paymentScreen.ll_rcardOption.addView(relativeLayout);
                        this.paymentScreen.ll_rcardOption.setTag(1);
                    } else {
                        this.paymentScreen.ll_rcardOption.setTag(0);
                    }
                    checkBox4.setOnCheckedChangeListener(new DefaultWalletCheckListener(this, i));
                    imageView2.setOnClickListener(new PaymentOptionClickListener(this, imageView2, i));
                    this.paymentScreen.runOnUiThread(new RcardVisibilityTask(this, i));
                } else if (toAdd.get(i).providerId == 20 && !toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    imageView2.setVisibility(View.GONE);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    ((ImageView) relativeLayout.findViewById(R.id.ivInfo)).setVisibility(View.GONE);
                    final CheckBox checkBox5 = (CheckBox) relativeLayout.findViewById(R.id.cb_mark);
                    checkBox5.setVisibility(View.VISIBLE);
                    textView.setText("Wallet Payment");
                    imageView.setImageResource(R.drawable.wallet_money_icon);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    if (this.paymentScreen.ll_rwalletOption.getVisibility() != View.VISIBLE) {
                        this.paymentScreen.ll_rwalletOption.addView(relativeLayout);
                        this.paymentScreen.ll_rwalletOption.setTag(1);
                    } else {
                        this.paymentScreen.ll_rwalletOption.setTag(0);
                    }
                    checkBox5.setOnCheckedChangeListener(new WalletDefaultToggleListener(this, i));
                    imageView2.setOnClickListener(new WalletPopupMenuClickListener(this, imageView2, i));
                    this.paymentScreen.runOnUiThread(new RwalletVisibilityTask(this, i));
                } else if (toAdd.get(i).providerId == 20 && toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    ((ImageView) relativeLayout.findViewById(R.id.option)).setVisibility(View.GONE);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    ((ImageView) relativeLayout.findViewById(R.id.ivInfo)).setVisibility(View.GONE);
                    textView.setText("Wallet Payment");
                    textView3.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    this.paymentScreen.txtrwallet.setVisibility(View.GONE);
                    this.paymentScreen.ll_rwalletOption.setVisibility(View.GONE);
                    this.paymentScreen.txtWallet.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.wallet_money_icon);
                    this.paymentScreen.defaultOption.addView(relativeLayout);
                    this.paymentScreen.defaultOption.setTag(1);
                    this.paymentScreen.ll_rwalletOption.setTag(0);
                    this.paymentScreen.runOnUiThread(new RwalletGatewayVisibilityTask(this, i));
                } else if (toAdd.get(i).providerId == 18 && toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    ((ImageView) relativeLayout.findViewById(R.id.logo1)).setVisibility(View.GONE);
                    ((ImageView) relativeLayout.findViewById(R.id.option)).setVisibility(View.GONE);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    ((ImageView) relativeLayout.findViewById(R.id.ivInfo)).setVisibility(View.GONE);
                    textView.setText("UPI Payment");
                    textView3.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    this.paymentScreen.txtupi.setVisibility(View.GONE);
                    this.paymentScreen.ll_upiOption.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.upiimagesnew);
                    this.paymentScreen.defaultOption.addView(relativeLayout);
                    this.paymentScreen.defaultOption.setTag(1);
                    this.paymentScreen.ll_upiOption.setTag(0);
                    this.paymentScreen.runOnUiThread(new UpiVisibilityTask(this, i));
                } else if (toAdd.get(i).providerId == 18 && !toAdd.get(i).isDefault) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    ((ImageView) relativeLayout.findViewById(R.id.logo1)).setVisibility(View.GONE);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    imageView2.setVisibility(View.GONE);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    ((ImageView) relativeLayout.findViewById(R.id.ivInfo)).setVisibility(View.GONE);
                    final CheckBox checkBox6 = (CheckBox) relativeLayout.findViewById(R.id.cb_mark);
                    checkBox6.setVisibility(View.VISIBLE);
                    textView.setText("UPI Payment");
                    imageView.setImageResource(R.drawable.upiimagesnew);
                    textView2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    if (this.paymentScreen.ll_upiOption.getVisibility() != View.VISIBLE) {
                        this.paymentScreen.ll_upiOption.addView(relativeLayout);
                        this.paymentScreen.ll_upiOption.setTag(1);
                    } else {
                        this.paymentScreen.ll_upiOption.setTag(0);
                    }
                    checkBox6.setOnCheckedChangeListener(new UpiDefaultToggleListener(this, i));
                    imageView2.setOnClickListener(new UpiMenuClickListener(this, imageView2, i));
                    this.paymentScreen.runOnUiThread(new HideUpiOptionRunnable(this, i));
                } else if (toAdd.get(i).providerId > 99) {
                    relativeLayout = (RelativeLayout) this.paymentScreen.getLayoutInflater().inflate(R.layout.row_new_payment, (ViewGroup) null);
                    imageView = (ImageView) relativeLayout.findViewById(R.id.logo);
                    imageView4 = (ImageView) relativeLayout.findViewById(R.id.logoCard);
                    imageView2 = (ImageView) relativeLayout.findViewById(R.id.option);
                    textView3 = (TextView) relativeLayout.findViewById(R.id.amount);
                    textView4 = (TextView) relativeLayout.findViewById(R.id.txtOffer);
                    textView = (TextView) relativeLayout.findViewById(R.id.type);
                    textView5 = (TextView) relativeLayout.findViewById(R.id.status);
                    textView2 = (TextView) relativeLayout.findViewById(R.id.cardNumber);
                    linearLayout = (LinearLayout) relativeLayout.findViewById(R.id.row);
                    imageView3 = (ImageView) relativeLayout.findViewById(R.id.refresh);
                    progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
                    imageView3.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    textView5.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    imageView4.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    // bankName is used only when it is non-empty and not the literal text null;
                    // cardType only needs to be non-empty. Example: bankName ABC with cardType
                    // debit gives ABC Debit Card, bankName null with cardType credit gives Credit
                    // Card, and an empty cardType hides the title line.
                    if (!TextUtils.isEmpty(toAdd.get(i).bankName) && !toAdd.get(i).bankName.equalsIgnoreCase("null") && !TextUtils.isEmpty(toAdd.get(i).cardType)) {
                        // Only the first character of cardType is uppercased and the rest is kept
                        // as given, so debit becomes Debit and DEBIT stays DEBIT.
                        textView.setText(toAdd.get(i).bankName + " " + toAdd.get(i).cardType.substring(0, 1).toUpperCase() + toAdd.get(i).cardType.substring(1) + " Card");
                    } else if (!TextUtils.isEmpty(toAdd.get(i).cardType)) {
                        textView.setText(toAdd.get(i).cardType.substring(0, 1).toUpperCase() + toAdd.get(i).cardType.substring(1) + " Card");
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    // cardNumber is shown exactly as the entry holds it; no masking or formatting
                    // is applied here.
                    textView2.setText(toAdd.get(i).cardNumber);
                    // network must be non-null since equalsIgnoreCase is called on it; two network
                    // names are matched ignoring case, and any other value gets default_card.
                    if (toAdd.get(i).network.equalsIgnoreCase("MasterCard")) {
                        imageView4.setImageResource(R.drawable.card_mastercard);
                    } else if (toAdd.get(i).network.equalsIgnoreCase("Visa")) {
                        imageView4.setImageResource(R.drawable.card_visa);
                    } else {
                        imageView4.setImageResource(R.drawable.default_card);
                    }
                    // Non-default cards go to linkedOption with margins and a visible option icon.
                    // Default cards go to defaultOption without the option icon and make
                    // llCardDesc visible.
                    if (!toAdd.get(i).isDefault) {
                        layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        layoutParams.setMargins(20, 20, 20, 0);
                        relativeLayout.setLayoutParams(layoutParams);
                        this.paymentScreen.linkedOption.addView(relativeLayout);
                        this.paymentScreen.linkedOption.setTag(1);
                        imageView2.setVisibility(View.VISIBLE);
                    } else if (toAdd.get(i).isDefault) {
                        this.paymentScreen.defaultOption.addView(relativeLayout);
                        this.paymentScreen.defaultOption.setTag(1);
                        imageView2.setVisibility(View.GONE);
                        this.paymentScreen.llCardDesc.setVisibility(View.VISIBLE);
                    }
                    // The row area gets a listener carrying the option icon and i, for default and
                    // non-default cards alike.
                    linearLayout.setOnClickListener(new WalletOptionMenuClickListener(this, imageView2, i));
                }
                ++i;
            }
            break;
        }
        // linkedOption and payLaterOption are the only sections whose tags are checked against
        // their child count here, so a 1 left from earlier is cleared when they hold no rows. The
        // other sections rely on their tags alone.
        if (this.paymentScreen.linkedOption.getChildCount() <= 0) {
            this.paymentScreen.linkedOption.setTag(0);
        }
        if (this.paymentScreen.payLaterOption.getChildCount() <= 0) {
            this.paymentScreen.payLaterOption.setTag(0);
        }
        // Each tag is cast to int, so every section's tag must hold an Integer by now, set here or
        // earlier; a missing tag cannot be unboxed. Tag 1 on defaultOption shows txtDefault, the
        // section and tv_otherpayments together, and tag 0 hides all three.
        if ((int) this.paymentScreen.defaultOption.getTag() == 0) {
            this.paymentScreen.txtDefault.setVisibility(View.GONE);
            this.paymentScreen.defaultOption.setVisibility(View.GONE);
            this.paymentScreen.tv_otherpayments.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtDefault.setVisibility(View.VISIBLE);
            this.paymentScreen.defaultOption.setVisibility(View.VISIBLE);
            this.paymentScreen.tv_otherpayments.setVisibility(View.VISIBLE);
        }
        // Only the container toggles here: txtLinked ends GONE either way, as do txtCash,
        // txtrcard, txtqrcodescan, txtrwallet and txtupi below.
        if ((int) this.paymentScreen.linkedOption.getTag() == 0) {
            this.paymentScreen.txtLinked.setVisibility(View.GONE);
            this.paymentScreen.linkedOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtLinked.setVisibility(View.GONE);
            this.paymentScreen.linkedOption.setVisibility(View.VISIBLE);
        }
        // cashOption's tag comes from the last id 99 entry processed, or from before run if the
        // list had none.
        if ((int) this.paymentScreen.cashOption.getTag() == 0) {
            this.paymentScreen.txtCash.setVisibility(View.GONE);
            this.paymentScreen.cashOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtCash.setVisibility(View.GONE);
            this.paymentScreen.cashOption.setVisibility(View.VISIBLE);
        }
        // ll_rcardOption shows only with tag 1. That means a non-default 19 row was added while
        // the section was not VISIBLE and no default 19 entry followed, or no 19 entry changed a
        // tag that was already 1.
        if ((int) this.paymentScreen.ll_rcardOption.getTag() == 0) {
            this.paymentScreen.txtrcard.setVisibility(View.GONE);
            this.paymentScreen.ll_rcardOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtrcard.setVisibility(View.GONE);
            this.paymentScreen.ll_rcardOption.setVisibility(View.VISIBLE);
        }
        // Same rule for ll_qrcodeoption, driven by id 17 entries.
        if ((int) this.paymentScreen.ll_qrcodeoption.getTag() == 0) {
            this.paymentScreen.txtqrcodescan.setVisibility(View.GONE);
            this.paymentScreen.ll_qrcodeoption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtqrcodescan.setVisibility(View.GONE);
            this.paymentScreen.ll_qrcodeoption.setVisibility(View.VISIBLE);
        }
        // Same rule for ll_rwalletOption, driven by id 20 entries.
        if ((int) this.paymentScreen.ll_rwalletOption.getTag() == 0) {
            this.paymentScreen.txtrwallet.setVisibility(View.GONE);
            this.paymentScreen.ll_rwalletOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtrwallet.setVisibility(View.GONE);
            this.paymentScreen.ll_rwalletOption.setVisibility(View.VISIBLE);
        }
        // Same rule for ll_upiOption, driven by id 18 entries.
        if ((int) this.paymentScreen.ll_upiOption.getTag() == 0) {
            this.paymentScreen.txtupi.setVisibility(View.GONE);
            this.paymentScreen.ll_upiOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtupi.setVisibility(View.GONE);
            this.paymentScreen.ll_upiOption.setVisibility(View.VISIBLE);
        }
        // walletOption is tagged 1 here only by status 51 or 52 entries other than id 10. This
        // step can show txtWallet again after a default 17, 19 or 20 entry hid it.
        if ((int) this.paymentScreen.walletOption.getTag() == 0) {
            this.paymentScreen.txtWallet.setVisibility(View.GONE);
            this.paymentScreen.walletOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtWallet.setVisibility(View.VISIBLE);
            this.paymentScreen.walletOption.setVisibility(View.VISIBLE);
        }
        // payLaterOption shows with txtPayLater when its tag is non-zero, which after the reset
        // above requires at least one row in it.
        if ((int) this.paymentScreen.payLaterOption.getTag() == 0) {
            this.paymentScreen.txtPayLater.setVisibility(View.GONE);
            this.paymentScreen.payLaterOption.setVisibility(View.GONE);
        } else {
            this.paymentScreen.txtPayLater.setVisibility(View.VISIBLE);
            this.paymentScreen.payLaterOption.setVisibility(View.VISIBLE);
        }
    }
}
