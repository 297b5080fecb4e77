/*
 * Shows the user's payment options and lets them open a linked provider's screen or register a
 * card. setupViews inflates and binds the layout, reads the stored mobile number and email, then
 * calls fetchWalletStatus. That response is split into three provider lists and passed to
 * showWalletGroups, which may first ask the Simpl SDK whether the user is approved and then hands
 * each list to updateWalletLists. Results from the provider, card and offers screens arrive in
 * onActivityResult, which either finishes the screen or fetches the status again. walletList,
 * selectedWalletIndex, cardInfo and fromSource are shared between the network callbacks, the
 * wallet popup and its adapter.
 */
package com.gardania.merucab.wallets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.simpl.android.zeroClickSdk.Simpl;
import com.simpl.android.zeroClickSdk.SimplUser;
import com.simpl.android.zeroClickSdk.SimplUserApprovalListenerV2;
import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.OffersActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.CabListResponse;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.network2.StatusMessages;
import com.gardania.merucab.model.ProviderStatusResponse;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.card.CardRegWebView;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.paytm.PaytmActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on members it does not declare, such as messageHelper, midLayout, layoutInflater,
 * commonDialog, rootView, menuIconView, callIconView, hideToolbar and logout, which come from the
 * BaseActivity chain. Most UI work goes through messageHelper toasts, loaders and card dialogs.
 */
public class PaymentScreen extends BaseActivity {

    static final String LOG_TAG = PaymentScreen.class.getSimpleName();

    /**
     * Wallets offered by the wallet-selection popup. It is replaced with a new empty list before
     * every rebuild of the option containers. The walletOption click listener reads this field
     * when the user taps, not when the listener is created.
     */
    ArrayList<WalletProvider> walletList;
    /**
     * Forwarded as the "From" extra to every provider activity this screen launches. It stays
     * empty until a wallet-status response with a non-empty first or second group copies the
     * "From" intent extra into it.
     */
    String fromSource = "";
    /**
     * Copied from the "request_from" extra in setupViews before the first fetch, because
     * fetchWalletStatus puts it in the requestType query parameter. A value of "reserve" stops an
     * all-empty response from falling back to the Cash-only list.
     */
    String requestFrom = "";

    int selectedProviderId = -1;
    /**
     * Position in walletList chosen in the popup, or -1 when nothing has been chosen. The popup
     * sets it to 0, the adapter's click handlers move it, and the Continue button checks it
     * against the list size before using it.
     */
    int selectedWalletIndex = -1;
    /**
     * Parsed once from an HTML character reference. When it is concatenated into the
     * card-authentication dialog text, its toString characters are inserted.
     */
    public Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
    /**
     * Read from the "login_cred" preferences in setupViews before any request is built. The mobile
     * number goes into every request body, into every encrypted key and its encryption password,
     * and into the SimplUser used for the approval check.
     */
    String mobileNumber4, email;
    /**
     * Most recent successful wallet-status response, or null before one arrives. The card info
     * icon shows its statusMessage.
     */
    CabListResponse cardInfo;

    /**
     * Checks connectivity first, because CardRegWebView needs the network. Request code 1001 makes
     * onActivityResult refetch with isCardAdded set to true, and that refetch can offer to make
     * the newly added card the default.
     */
    private void startCardRegistration() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
        } else {
            final Intent intent = new Intent(PaymentScreen.this, CardRegWebView.class);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Falls back to a single Cash entry (provider id 99, not default) when the server returns an
     * error code or nothing usable. It empties four containers, resets every container tag to 0
     * and a new walletList, then renders that one-item list with approval set to false.
     */
    private void resetPaymentOptions() {
        ArrayList<ArrayList<WalletProvider>> providers = new ArrayList<>();
        ArrayList<WalletProvider> wallets = new ArrayList<>();
        WalletProvider wallet = new WalletProvider();
        wallet.isDefault = Boolean.FALSE;
        wallet.providerId = 99;
        wallet.providerName = "Cash";
        wallets.add(wallet);

        providers.add(wallets);
        defaultOption.removeAllViews();
        linkedOption.removeAllViews();
        cashOption.removeAllViews();
        payLaterOption.removeAllViews();

        // Each option container's tag is reset to the Integer 0 before a rebuild. The same reset
        // comes before each showWalletGroups call in fetchWalletStatus.
        defaultOption.setTag(0);
        linkedOption.setTag(0);
        cashOption.setTag(0);
        ll_qrcodeoption.setTag(0);
        ll_rcardOption.setTag(0);
        walletOption.setTag(0);
        payLaterOption.setTag(0);
        ll_upiOption.setTag(0);
        ll_rwalletOption.setTag(0);
        walletList = new ArrayList<WalletProvider>();
        updateWalletLists(wallets, false, false);
    }

    /**
     * Order matters here: the layout must be added to midLayout before ButterKnife.bind, because
     * bind looks the views up in the activity's hierarchy, and every bound field stays null until
     * then. request_from must also be read before fetchWalletStatus builds its URL.
     */
    @Override
    public void setupViews() {
        final RelativeLayout costEstimateView = (RelativeLayout) layoutInflater.inflate(R.layout.payment_screen, null);
        midLayout.addView(costEstimateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mobileNumber4 = PrefUtils.getString("login_cred", "mobile_num");
        email = PrefUtils.getString("login_cred", "email");

        ButterKnife.bind(this);

        Analytics.logScreen("My Wallet", this);
        walletList = new ArrayList<WalletProvider>();
        setupHeader();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("request_from"))
                requestFrom = getIntent().getExtras().getString("request_from");
        }
        defaultOption.setTag(0);
        linkedOption.setTag(0);
        cashOption.setTag(0);
        walletOption.setTag(0);
        payLaterOption.setTag(0);
        ll_qrcodeoption.setTag(0);
        ll_upiOption.setTag(0);

        ll_rwalletOption.setTag(0);
        ll_rcardOption.setTag(0);

        // setPadding and setMargins take raw pixel values, so these spacings do not scale with
        // screen density.
        txtDefault.setPadding(30, 18, 30, 0);
        txtLinked.setPadding(30, 30, 30, 0);
        txtWallet.setPadding(30, 18, 30, 0);
        txtCard.setPadding(30, 18, 10, 0);
        txtPayLater.setPadding(30, 18, 30, 0);
        txtCash.setPadding(30, 18, 30, 0);

        txtqrcodescan.setPadding(30, 18, 30, 0);
        txtupi.setPadding(30, 18, 30, 0);
        txtrwallet.setPadding(30, 18, 30, 0);
        txtrcard.setPadding(30, 18, 30, 0);
        tv_otherpayments.setPadding(30, 18, 30, 0);

        llParent.setPadding(0, 15, 0, 15);

        // A single LayoutParams instance is shared by all the option containers below: 20 px
        // margin on the left, top and right, and none at the bottom.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 20, 20, 0);

        // Used only for the card section: it gets just a 15 px top margin.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 15, 0, 0);

        defaultOption.setLayoutParams(layoutParams);
        walletOption.setLayoutParams(layoutParams);
        cardOption.setLayoutParams(layoutParams);
        payLaterOption.setLayoutParams(layoutParams);
        cashOption.setLayoutParams(layoutParams);

        ll_qrcodeoption.setLayoutParams(layoutParams);
        ll_upiOption.setLayoutParams(layoutParams);
        ll_rwalletOption.setLayoutParams(layoutParams);

        llCardView.setLayoutParams(layoutParams1);
        ll_rcardOption.setLayoutParams(layoutParams);
        // isCardAdded is false on first load, so no "mark as default" prompt can appear. The click
        // listeners below are attached while the request is still in flight.
        fetchWalletStatus(false);

        walletOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWalletSelectionPopup(walletList);
            }
        });

        // Tapping the card option first shows a dialog explaining the authentication charge. Only
        // its primary button continues to startCardRegistration, and the secondary action does
        // nothing.
        cardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageHelper.showCardDialog("", "", "<html>A transaction of <B>" + rupeeSymbol
                        + " 1</B> will be initiated to authenticate your card. This will be " +
                        "refunded post successful transaction<html>", "OKAY", "", "", true, -1, null,
                        new DialogHelper.ButtonActionListener() {
                            @Override
                            public void onPrimaryAction(int i, Object object) {


                                // The dialog comes back as an untyped Object. It is dismissed only
                                // if it is still showing and the activity is not finishing.
                                // Registration starts either way.
                                CustomDialog customDialog = (CustomDialog) object;
                                if (customDialog != null && customDialog.isShowing())
                                    if (!isFinishing())
                                        customDialog.dismiss();
                                startCardRegistration();
                            }

                            @Override
                            public void onSecondaryAction(int i, Object object) {

                            }
                        });
            }
        });

        // Does nothing until a wallet-status response has arrived, or when its statusMessage is
        // null or empty. Otherwise it shows that message in a card dialog whose buttons do
        // nothing.
        ivCardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInfo != null) {
                    if (!TextUtils.isEmpty(cardInfo.statusMessage)) {
                        messageHelper.showCardDialog("", "", cardInfo.statusMessage, "", "", "", true, -1, null, new DialogHelper.ButtonActionListener() {
                            @Override
                            public void onPrimaryAction(int i, Object object) {

                            }

                            @Override
                            public void onSecondaryAction(int i, Object object) {

                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Wraps the list in a PaymentOptionsBuilder and runs it through runOnUiThread. That call runs
     * at once when the caller is already on the UI thread and otherwise posts it. This lets it be
     * called from the Simpl SDK and network callbacks. Only the list and isUserApproved are passed
     * on.
     */
    protected void updateWalletLists(final ArrayList<WalletProvider> walletList, boolean showStartingBalance, final boolean isUserApproved) {
        runOnUiThread(new PaymentOptionsBuilder(this, walletList, isUserApproved));
    }

    /**
     * The plaintext is the stored auth_key, the mobile number and the JSON body joined by "|". For
     * cardId 42 the body is {"CardId":42}, and the whole string is encrypted before posting. On
     * success the loader stays up while fetchWalletStatus reloads the options, and the
     * wallet-status handlers hide it on their normal paths.
     */
    public void deleteCard(int cardId) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CardId", cardId);
            String data = PrefUtils.getString("login_cred", "auth_key") + "|" + mobileNumber4
                    + "|" + jsonObject.toString();
            data = CryptoUtils.encrypt(data, "YOUR_CARD_ENCRYPTION_KEY");
            AppLogger.log("Delete card request ------->", jsonObject.toString());

            new HttpTaskLauncher().postRequest(this, data, jsonObject, ApiEndpoints.DELETE_RAZOR_CARD, WsRequestType.WS_REMOVE_CARD.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        // A null or Integer response is treated as an error here.
                        // fetchWalletStatus uses the Integer form to carry an HTTP-style status
                        // code.
                        if (response != null && !(response instanceof Integer)) {
                            JSONObject jSonRespose = new JSONObject((String) response);
                            // Removal counts as done only when StatusCode is 200 and StatusMessage
                            // equals "success" in any case. StatusCode 100 with a message shows
                            // the server's own text. Every other combination shows the generic
                            // unknown-error string.
                            if (jSonRespose.optInt("StatusCode") == 200 && jSonRespose.optString("StatusMessage").equalsIgnoreCase("success")) {
                                messageHelper.showCustomToast("Your card is successfully removed.");
                                messageHelper.showLoader("Fetching your payment options...");
                                fetchWalletStatus(false);
                            } else if (jSonRespose.optInt("StatusCode") == 100 && !TextUtils.isEmpty(jSonRespose.optString("StatusMessage"))) {
                                messageHelper.hideLoader();
                                messageHelper.showCustomToast(jSonRespose.optString("StatusMessage"));
                            } else {
                                messageHelper.hideLoader();
                                messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
                            }
                        } else {
                            messageHelper.hideLoader();
                            messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
                        }
                    } catch (Exception e) {
                        AppLogger.log(LOG_TAG, e.getMessage());
                        messageHelper.hideLoader();
                        messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
                    }
                }

                @Override
                public void onFailure() {
                    // onFailure runs as the request starts; onSuccess hides the loader.
                    messageHelper.showLoader("");
                }
            });

        } catch (Exception ex) {
            // Reached when building the JSON, encrypting or starting the request throws. The
            // loader is hidden so the screen does not stay blocked.
            AppLogger.log(LOG_TAG, ex.getMessage());
            messageHelper.hideLoader();
            messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
        }
    }

    /**
     * Does nothing when offline, so the passed row views keep their current state. Otherwise it
     * posts the mobile number and provider id, and the plaintext key is a fixed prefix followed by
     * those two values. PaymentStatusCallback receives the row's views so it can update that row
     * when the response arrives.
     */
    public void checkBalance(final WalletProvider walletProvider, final ProgressBar progressBar, final TextView tv_pay, final ImageView walletLogo, final TextView updatedTime, final ImageView refresh) {
        if (NetworkUtils.isNetworkConnected(this)) {
            try {
                JSONObject jsonKey = new JSONObject();
                jsonKey.put("MobileNo", mobileNumber4);
                jsonKey.put("ProviderId", walletProvider.providerId);

                String key = "$'310''" + mobileNumber4 + "''" + walletProvider.providerId + "'$";
                key = CryptoUtils.encrypt(key, "walletpay$" + mobileNumber4);
                // The endpoint is userPaymentUrl with "CheckBalance" appended directly, so the
                // base URL must already end where a method name can follow.
                new HttpTaskLauncher().postRequest(this, key, jsonKey, ApiEndpoints.userPaymentUrl + "CheckBalance", WsRequestType.WS_CHECK_BALANCE.toString(), new PaymentStatusCallback(this, tv_pay, progressBar, refresh, walletLogo, walletProvider, updatedTime));
            } catch (Exception ex) {
                AppLogger.log(LOG_TAG, ex.getMessage());
            }
        }
    }


    /**
     * Expects at least three lists, indexed 0 to 2. Provider 10 is looked for only at the head of
     * list 0 and then anywhere in list 2, never in list 1. For example, with [[], [card], [id 2,
     * id 10]] the head check is skipped, the loop finds id 10 in list 2, and rendering waits for
     * the SDK answer. Lists 1 and 2 are always rendered; list 0 is rendered, with the
     * starting-balance flag, only when it is non-empty.
     */
    public void showWalletGroups(final ArrayList<ArrayList<WalletProvider>> walletGroupList) {
        WalletProvider walletProvider = null;

        // Provider 10 (Simpl) needs an approval check before the lists are shown
        boolean walletPresent = false;
        // The size check keeps get(0) from throwing on an empty first group.
        if (walletGroupList.get(0).size() > 0) {
            if (walletGroupList.get(0).get(0).providerId == 10) {
                walletPresent = true;
                walletProvider = walletGroupList.get(0).get(0);
            }
        }

        if (!walletPresent) {
            for (WalletProvider wallet : walletGroupList.get(2)) {
                if (wallet.providerId == 10) {
                    walletProvider = wallet;
                    walletPresent = true;
                    break;
                }
            }
        }


        // The approval call is asynchronous, so in this branch nothing is rendered and the loader
        // stays up until one of the two listener methods runs.
        if (walletPresent && walletProvider != null) {
            SimplUser user = new SimplUser(email, mobileNumber4);
            Simpl.getInstance()
                    .isUserApproved(user)
                    .execute(new SimplUserApprovalListenerV2() {

                        @Override
                        public void onSuccess(boolean userApprovalStatus, String buttonText, boolean showSimplIntroAnimation) {
                            if (walletGroupList.get(0).size() > 0) {
                                updateWalletLists(walletGroupList.get(0), true, userApprovalStatus);
                                updateWalletLists(walletGroupList.get(1), false, userApprovalStatus);
                                updateWalletLists(walletGroupList.get(2), false, userApprovalStatus);
                            } else {
                                updateWalletLists(walletGroupList.get(1), false, userApprovalStatus);
                                updateWalletLists(walletGroupList.get(2), false, userApprovalStatus);
                            }
                            messageHelper.hideLoader();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // An SDK error is treated as not approved, so the lists are still
                            // rendered and the loader is hidden.
                            if (walletGroupList.get(0).size() > 0) {
                                updateWalletLists(walletGroupList.get(0), true, false);
                                updateWalletLists(walletGroupList.get(1), false, false);
                                updateWalletLists(walletGroupList.get(2), false, false);
                            } else {
                                updateWalletLists(walletGroupList.get(1), false, false);
                                updateWalletLists(walletGroupList.get(2), false, false);
                            }
                            messageHelper.hideLoader();
                        }
                    });

        } else {
            // Without provider 10 the lists are rendered at once with approval false.
            if (walletGroupList.get(0).size() > 0) {
                updateWalletLists(walletGroupList.get(0), true, false);
                updateWalletLists(walletGroupList.get(1), false, false);
                updateWalletLists(walletGroupList.get(2), false, false);
            } else {
                updateWalletLists(walletGroupList.get(1), false, false);
                updateWalletLists(walletGroupList.get(2), false, false);
            }
            messageHelper.hideLoader();
        }
    }

    /**
     * Sends the encrypted key with a GET to WalletStatusV2, passing the mobile number and
     * requestFrom as query parameters. The response's upcomingCabs, busyCabs and nearbyCabs lists
     * become groups 0, 1 and 2 for showWalletGroups. isCardAdded is true only for the refetch
     * after a card registration returns RESULT_OK, and it enables the prompt to make the newest
     * card the default.
     */
    public void fetchWalletStatus(final boolean isCardAdded) {
        try {
            String key = "$'300''" + mobileNumber4 + "'$";
            key = CryptoUtils.encrypt(key, "walletpay$" + mobileNumber4);
            String url = ApiEndpoints.userPaymentUrl + "WalletStatus=" + mobileNumber4;
            String netWorkurl = ApiEndpoints.userPaymentUrl + "WalletStatusV2?MobileNo=" + mobileNumber4 + "&requestType=" + requestFrom;
            new HttpTaskLauncher().getRequest(this, key, new JSONObject(), netWorkurl, WsRequestType.WS_WALLET_STATUS.toString(), new ResponseListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onSuccess(Object response) {
                    try {
                        if (response instanceof Integer) {
                            messageHelper.hideLoader();
                            // A 401 only hides the loader: it gets no toast and no Cash fallback.
                            // Every other code shows its status message and resets to the
                            // Cash-only list.
                            if ((Integer) response != 401) {
                                messageHelper.showCustomToast(new StatusMessages().getStatusMessage(PaymentScreen.this, (Integer) response));
                                resetPaymentOptions();
                            }
                        } else {
                            CabListResponse response1 = (CabListResponse) response;
                            // The card description row is hidden on every successful response. The
                            // response's success flag then decides whether the add-card option,
                            // its label and the card section are visible.
                            llCardDesc.setVisibility(View.GONE);
                            cardInfo = response1;
                            if (response1.success) {
                                cardOption.setVisibility(View.VISIBLE);
                                txtCard.setVisibility(View.VISIBLE);
                                llCardView.setVisibility(View.VISIBLE);
                            } else {
                                cardOption.setVisibility(View.GONE);
                                txtCard.setVisibility(View.GONE);
                                llCardView.setVisibility(View.GONE);
                            }
                            final ArrayList<ArrayList<WalletProvider>> walletGroup = new ArrayList<>();
                            walletGroup.add(response1.upcomingCabs);
                            walletGroup.add(response1.busyCabs);
                            walletGroup.add(response1.nearbyCabs);
                            // When groups 0 and 1 are both empty, a non-empty group 2 is rendered.
                            // If group 2 is also empty, a "reserve" request leaves the current
                            // views untouched, and any other request falls back to Cash.
                            if (walletGroup.get(0).size() == 0 && walletGroup.get(1).size() == 0) {
                                if (walletGroup.get(2).size() > 0) {
                                    defaultOption.removeAllViews();
                                    linkedOption.removeAllViews();
                                    cashOption.removeAllViews();
                                    payLaterOption.removeAllViews();

                                    defaultOption.setTag(0);
                                    linkedOption.setTag(0);
                                    cashOption.setTag(0);
                                    ll_qrcodeoption.setTag(0);
                                    walletOption.setTag(0);
                                    payLaterOption.setTag(0);
                                    ll_upiOption.setTag(0);
                                    ll_rwalletOption.setTag(0);
                                    ll_rcardOption.setTag(0);
                                    walletList = new ArrayList<WalletProvider>();
                                    showWalletGroups(walletGroup);
                                } else if (requestFrom.equalsIgnoreCase("reserve")) {
                                } else {
                                    resetPaymentOptions();
                                }

                                // The early return skips the ProviderID handling and the extra
                                // removal below. Those extras stay on the intent until a response
                                // with a non-empty group 0 or 1 arrives.
                                messageHelper.hideLoader();
                                return;
                            } else {
                                if (walletGroup.get(0).size() > 0) {
                                    // The prompt names the last card in group 1, taken as the most
                                    // recently added. With three entries it uses index 2 for the
                                    // card number, the network and the provider id passed to
                                    // setDefaultProvider.
                                    if (walletGroup.get(1).size() > 0 && isCardAdded) {
                                        messageHelper.showCardDialog(walletGroup.get(1).get(walletGroup.get(1).size() - 1).cardNumber,
                                                walletGroup.get(1).get(walletGroup.get(1).size() - 1).network
                                                , "Card added successfully, Do you want to mark it as a default payment mode.", "YES", "SKIP", "", true, -1, null, new DialogHelper.ButtonActionListener() {
                                                    @Override
                                                    public void onPrimaryAction(int i, Object customDialog) {
                                                        // Offline, the dialog stays open and only a toast is
                                                        // shown. Online, the dialog is dismissed if still
                                                        // showing, and then the default provider is updated.
                                                        if (NetworkUtils.isNetworkConnected(PaymentScreen.this)) {
                                                            CustomDialog customDialog1 = (CustomDialog) customDialog;
                                                            if (customDialog1 != null && customDialog1.isShowing())
                                                                if (!isFinishing())
                                                                    customDialog1.dismiss();
                                                            setDefaultProvider(walletGroup.get(1).get(walletGroup.get(1).size() - 1).providerId);
                                                        } else {
                                                            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                                        }
                                                    }

                                                    @Override
                                                    public void onSecondaryAction(int i, Object object) {

                                                    }
                                                });
                                    }
                                    // When group 0 is non-empty, all eight option containers are
                                    // emptied. The branch below, for an empty group 0, empties
                                    // only four of them, though both reset every tag.
                                    defaultOption.removeAllViews();
                                    linkedOption.removeAllViews();
                                    cashOption.removeAllViews();
                                    payLaterOption.removeAllViews();
                                    ll_qrcodeoption.removeAllViews();
                                    ll_upiOption.removeAllViews();
                                    ll_rwalletOption.removeAllViews();
                                    ll_rcardOption.removeAllViews();


                                    defaultOption.setTag(0);
                                    linkedOption.setTag(0);
                                    cashOption.setTag(0);
                                    walletOption.setTag(0);
                                    payLaterOption.setTag(0);
                                    ll_qrcodeoption.setTag(0);
                                    ll_rwalletOption.setTag(0);
                                    ll_upiOption.setTag(0);
                                    ll_rcardOption.setTag(0);

                                    walletList = new ArrayList<WalletProvider>();
                                    showWalletGroups(walletGroup);
                                } else {
                                    if (walletGroup.get(1).size() > 0 && isCardAdded) {
                                        messageHelper.showCardDialog(walletGroup.get(1).get(walletGroup.get(1).size() - 1).cardNumber,
                                                walletGroup.get(1).get(walletGroup.get(1).size() - 1).network, "Card added successfully, Do you want to mark it as a default payment mode.", "YES", "SKIP", "", true, -1, null, new DialogHelper.ButtonActionListener() {
                                                    @Override
                                                    public void onPrimaryAction(int i, Object customDialog) {
                                                        if (NetworkUtils.isNetworkConnected(PaymentScreen.this)) {
                                                            CustomDialog customDialog1 = (CustomDialog) customDialog;
                                                            if (customDialog1 != null && customDialog1.isShowing())
                                                                if (!isFinishing())
                                                                    customDialog1.dismiss();
                                                            setDefaultProvider(walletGroup.get(1).get(walletGroup.get(1).size() - 1).providerId);
                                                        } else {
                                                            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                                        }
                                                    }

                                                    @Override
                                                    public void onSecondaryAction(int i, Object object) {

                                                    }
                                                });
                                    }
                                    defaultOption.removeAllViews();
                                    linkedOption.removeAllViews();
                                    cashOption.removeAllViews();
                                    payLaterOption.removeAllViews();

                                    defaultOption.setTag(0);
                                    linkedOption.setTag(0);
                                    cashOption.setTag(0);
                                    walletOption.setTag(0);
                                    payLaterOption.setTag(0);
                                    ll_qrcodeoption.setTag(0);
                                    ll_upiOption.setTag(0);
                                    ll_rwalletOption.setTag(0);
                                    ll_rcardOption.setTag(0);

                                    walletList = new ArrayList<WalletProvider>();
                                    showWalletGroups(walletGroup);
                                }

                                // fromSource is only filled in here, so a wallet popup opened
                                // before this point forwards an empty "From".
                                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("From")) {
                                    fromSource = getIntent().getExtras().getString("From");
                                }

                                // A ProviderID extra opens that provider's activity straight away:
                                // 1 MobiKwikActivity, 2 PaytmActivity, 4 FreechargeActivity, 5
                                // JioActivity, while 10 opens nothing. Each launch forwards the
                                // Balance extra, the first entry of group 0 as "MultiWallet" and
                                // fromSource, using request code 999.
                                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ProviderID") && getIntent().getExtras().getInt("ProviderID") == 1) {
                                    Intent intent = new Intent(PaymentScreen.this, MobiKwikActivity.class);
                                    intent.putExtra("Balance", getIntent().getExtras().getString("Balance"));
                                    intent.putExtra("MultiWallet", walletGroup.get(0).get(0));
                                    intent.putExtra("From", fromSource);
                                    startActivityForResult(intent, 999);
                                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ProviderID") && getIntent().getExtras().getInt("ProviderID") == 10) {
                                    // Simpl
                                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ProviderID") && getIntent().getExtras().getInt("ProviderID") == 2) {
                                    Intent intent = new Intent(PaymentScreen.this, PaytmActivity.class);
                                    intent.putExtra("Balance", getIntent().getExtras().getString("Balance"));
                                    intent.putExtra("MultiWallet", walletGroup.get(0).get(0));
                                    intent.putExtra("From", fromSource);
                                    startActivityForResult(intent, 999);
                                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ProviderID") && getIntent().getExtras().getInt("ProviderID") == 4) {
                                    Intent intent = new Intent(PaymentScreen.this, FreechargeActivity.class);
                                    intent.putExtra("Balance", getIntent().getExtras().getString("Balance"));
                                    intent.putExtra("MultiWallet", walletGroup.get(0).get(0));
                                    intent.putExtra("From", fromSource);
                                    startActivityForResult(intent, 999);
                                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ProviderID") && getIntent().getExtras().getInt("ProviderID") == 5) {
                                    Intent intent = new Intent(PaymentScreen.this, JioActivity.class);
                                    intent.putExtra("Balance", getIntent().getExtras().getString("Balance"));
                                    intent.putExtra("MultiWallet", walletGroup.get(0).get(0));
                                    intent.putExtra("From", fromSource);
                                    startActivityForResult(intent, 999);
                                }

                                // Removing Balance and ProviderID from the activity's intent stops
                                // later refetches, such as the one after returning with code 999,
                                // from launching the provider activity again. "From" is not
                                // removed by these calls, and setDefaultProvider and
                                // onActivityResult still read it.
                                if (getIntent().getExtras() != null) {
                                    getIntent().removeExtra("Balance");
                                    getIntent().removeExtra("ProviderID");
                                    getIntent().getExtras().clear();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception while handling the response is only logged. Views that were
                        // already changed stay as they are.
                        AppLogger.log(LOG_TAG, e.getMessage());
                    }

                }

                @Override
                public void onFailure() {
                    // onFailure runs as the request starts; onSuccess hides the loader.
                    messageHelper.showLoader("Fetching your payment options...");
                }
            });

        } catch (Exception ex) {
            AppLogger.log(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Posts the mobile number and provider id to UpdateProvider, with the key encrypted like the
     * other wallet requests. An Integer response of 401 logs the user out, and any other Integer
     * shows its status message.
     */
    public void setDefaultProvider(int providerId) {
        try {
            JSONObject jsonKey = new JSONObject();
            jsonKey.put("MobileNo", mobileNumber4);
            jsonKey.put("ProviderId", providerId);

            String key = "$'305''" + mobileNumber4 + "''" + providerId + "'$";
            key = CryptoUtils.encrypt(key, "walletpay$" + mobileNumber4);
            new HttpTaskLauncher().postRequest(this, key, jsonKey, ApiEndpoints.userPaymentUrl + "UpdateProvider", WsRequestType.WS_DEAULTPROVIDER.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {

                    AppLogger.log("@@@@@@@@@@@@@@", "~~~~~~~~~~~~~~~~~");

                    // update default provider
                    try {
                        // The loader is hidden before any branching, so every response outcome
                        // removes the loader shown when the request started.
                        messageHelper.hideLoader();
                        if (response instanceof Integer) {
                            if ((Integer) response == 401) {
                                logout();
                                return;
                            } else
                                messageHelper.showCustomToast(new StatusMessages().getStatusMessage(PaymentScreen.this, (Integer) response));
                        } else {
                            // update ui with default wallet
                            ProviderStatusResponse providerStatusResponse = (ProviderStatusResponse) response;

                            // The status text match is case-sensitive, and the status code is
                            // compared as the string "66". After success, a screen opened from
                            // ChooseWallet or TipFeedback closes, and otherwise the options are
                            // fetched again to show the new default.
                            if (providerStatusResponse.getStatus().equals("Success") && providerStatusResponse.getStatusCode().equals("66")) {
                                if (NetworkUtils.isNetworkConnected(PaymentScreen.this)) {

                                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("From") && (getIntent().getExtras().getString("From").equalsIgnoreCase("ChooseWallet") || getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback"))) {
                                        closeOptionsMenu();
                                        finish();

                                    } else {
                                        fetchWalletStatus(false);
                                    }

                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        // Maps the returned provider id to a label string. Ids
                                        // without a branch leave the object empty.
                                        if (providerStatusResponse.getProviderId() == 99) {
                                            jsonObject.put("SelectedWallet", "Cash");
                                        } else if (providerStatusResponse.getProviderId() == 4) {
                                            jsonObject.put("SelectedWallet", "Freecharge");
                                        } else if (providerStatusResponse.getProviderId() == 1) {
                                            jsonObject.put("SelectedWallet", "Mobikwik");
                                        } else if (providerStatusResponse.getProviderId() == 2) {
                                            jsonObject.put("SelectedWallet", "Paytm");
                                        } else if (providerStatusResponse.getProviderId() == 5) {
                                            jsonObject.put("SelectedWallet", "RelienceJio");
                                        } else if (providerStatusResponse.getProviderId() == 10) {
                                            jsonObject.put("SelectedWallet", "Simpl");
                                        } else if (providerStatusResponse.getProviderId() == 17) {
                                            jsonObject.put("SelectedWallet", "QrCode");
                                        }
                                    } catch (Exception e) {
                                        AppLogger.log(LOG_TAG, e.getMessage());
                                    }
                                } else {
                                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                }

                            } else if (providerStatusResponse.getStatus().equals("Fail") && providerStatusResponse.getStatusCode().equalsIgnoreCase("401")) {
                                logout();
                            } else if (providerStatusResponse.getStatus().equals("Fail")) {
                                messageHelper.showCustomToast(getResources().getString(R.string.somethingwrong));
                            }

                        }
                    } catch (Exception ex) {
                        AppLogger.log(LOG_TAG, ex.getMessage());
                    }
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception ex) {
            AppLogger.log(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Replaces the base toolbar with a custom header attached as the support ActionBar's custom
     * view, which assumes getSupportActionBar returns non-null. The menu icon is hidden and then
     * shown again, so it ends up visible and finishes the screen when tapped. The call icon stays
     * hidden.
     */
    public void setupHeader() {
        hideToolbar();
        rootView = LayoutInflater.from(this).inflate(R.layout.header_icon_layout, null);
        // View.setElevation exists only from API 21, so older devices get a flat header.
        if (Build.VERSION.SDK_INT >= 21) {
            rootView.setElevation(6);
        }
        final TextView tvTitle = (TextView) rootView.findViewById(R.id.tvHeader);
        tvTitle.setText("Payments");
        tvTitle.setVisibility(View.VISIBLE);
        menuIconView = (ImageView) rootView.findViewById(R.id.menu_icon1);
        menuIconView.setVisibility(View.GONE);
        callIconView = (ImageView) rootView.findViewById(R.id.callCC);
        final View offers = rootView.findViewById(R.id.offersLayout);
        callIconView.setVisibility(View.GONE);
        offers.setVisibility(View.VISIBLE);
        menuIconView.setVisibility(View.VISIBLE);
        menuIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Offers opens with request code 1000. When that screen returns RESULT_OK, this screen
        // passes RESULT_OK back and finishes. The click is also logged to AppsFlyer with the
        // current epoch milliseconds as DateTime.
        offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentScreen.this, OffersActivity.class);
                intent.putExtra("from", "Wallet");
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("NavigatedFrom", "Payment");
                } catch (Exception ex) {
                    AppLogger.log(LOG_TAG, ex.getMessage());
                }
                Map<String, Object> eventInfo = new HashMap<>();
                eventInfo.put("DateTime", System.currentTimeMillis());
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Menu_Payments_Offers", eventInfo);
            }
        });

        // The display options are set on the support ActionBar before the custom header
        // view is attached.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom header fills the whole ActionBar width and height.
        getSupportActionBar().setCustomView(rootView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only one popup exists at a time: any commonDialog already showing is dismissed before a new
     * one replaces it. With a non-empty list the first wallet is preselected and
     * selectedWalletIndex becomes 0. With an empty or null list the index is left as it was, but
     * the range check on Continue fails, so only the "Please select wallet" toast appears.
     */
    public void showWalletSelectionPopup(final ArrayList<WalletProvider> walletList) {

        View walletOption = LayoutInflater.from(this).inflate(R.layout.wallet_selection_popup, null);

        final TextView tv_cancel = walletOption.findViewById(R.id.btnCancel);
        final TextView tv_continue = walletOption.findViewById(R.id.btnNext);
        final ListView lv_members = walletOption.findViewById(R.id.lvListMembers);

        if (commonDialog != null && commonDialog.isShowing())
            commonDialog.dismiss();
        commonDialog = new CustomDialog(this, walletOption, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        if (walletList != null && walletList.size() > 0) {
            lv_members.setVisibility(View.VISIBLE);
            for (int i = 0; i < walletList.size(); i++) {
                // Selection flags live on the WalletProvider objects, so they survive between
                // popups and must be cleared before the first entry is marked.
                walletList.get(i).isSelected = false;
            }
            walletList.get(0).isSelected = true;
            selectedWalletIndex = 0;
            lv_members.setAdapter(new WalletAdapter(this, walletList));
        } else {
            lv_members.setVisibility(View.GONE);
        }


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel action
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is rechecked against the list passed to this popup, because the
                // adapter can move it.
                if (selectedWalletIndex > -1 && walletList != null && selectedWalletIndex < walletList.size()) {

                    Intent intent = null;
                    // Only provider ids 1, 2, 4 and 5 have an activity. For any other id nothing
                    // is launched, but the dialog is still dismissed.
                    if (walletList.get(selectedWalletIndex).providerId == 1)
                        intent = new Intent(PaymentScreen.this, MobiKwikActivity.class);
                    else if (walletList.get(selectedWalletIndex).providerId == 2)
                        intent = new Intent(PaymentScreen.this, PaytmActivity.class);
                    else if (walletList.get(selectedWalletIndex).providerId == 4)
                        intent = new Intent(PaymentScreen.this, FreechargeActivity.class);
                    else if (walletList.get(selectedWalletIndex).providerId == 5)
                        intent = new Intent(PaymentScreen.this, JioActivity.class);


                    // Request code 999 lets onActivityResult either finish back to a ChooseWallet
                    // or TipFeedback caller or refetch the wallet status.
                    if (intent != null) {
                        intent.putExtra("From", fromSource);
                        intent.putExtra("MultiWallet", walletList.get(selectedWalletIndex));
                        startActivityForResult(intent, 999);
                    }

                    if (commonDialog != null && commonDialog.isShowing())
                        commonDialog.dismiss();
                } else {
                    messageHelper.showCustomToast("Please select wallet");
                }
            }
        });

        // The dialog is shown only while the activity is not finishing, so it is never attached to
        // a window that is being torn down.
        if (commonDialog != null && !isFinishing() && !commonDialog.isShowing())
            commonDialog.show();

    }

    /**
     * An inner class, so its click handlers write the outer selectedWalletIndex directly. Single
     * choice is kept by marking the tapped provider, clearing every other provider's flag, and
     * then rebinding all rows from those flags.
     */
    public class WalletAdapter extends BaseAdapter {

        ArrayList<WalletProvider> walletList;
        private Context context;
        /**
         * Holds the holder of the row most recently bound. The click listeners read this field
         * when the click happens.
         */
        WalletAdapter.ViewHolder viewHolder;

        public WalletAdapter(Context context, ArrayList<WalletProvider> walletList) {
            this.walletList = walletList;
            this.context = context;
        }


        /**
         * Clears the flag on every entry except currentPosition, so calling it after marking the
         * tapped entry leaves exactly one entry selected.
         */
        private void clearOtherSelections(int currentPosition) {
            for (int i = 0; i < walletList.size(); i++) {
                if (currentPosition != i)
                    walletList.get(i).isSelected = false;

            }
        }

        public void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return walletList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the ViewHolder stored in the view's tag, which avoids a
            // ButterKnife bind for every bind pass.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_wallet, parent, false);
                viewHolder = new WalletAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (WalletAdapter.ViewHolder) convertView.getTag();
            }

            // Only provider ids 1, 2, 4 and 5 get a logo, and other ids set no image.
            if (walletList.get(position).providerId == 2) {
                viewHolder.imgWallet.setImageResource(R.drawable.ic_paytm_blue);
            } else if (walletList.get(position).providerId == 4) {
                viewHolder.imgWallet.setImageResource(R.drawable.ic_freecharge);
            } else if (walletList.get(position).providerId == 1) {
                viewHolder.imgWallet.setImageResource(R.drawable.mobikwiklogo);
            } else if (walletList.get(position).providerId == 5) {
                viewHolder.imgWallet.setImageResource(R.drawable.jio);
            }

            // isSelected is a Boolean that may be null, and null is treated as not selected.
            if (walletList.get(position).isSelected != null && walletList.get(position).isSelected) {
                viewHolder.radioButton.setChecked(true);
            } else {
                viewHolder.radioButton.setChecked(false);
            }

            // A one-item list is always forced to selected with index 0, so Continue works without
            // a tap. refreshList is called from inside getView for this case.
            if (walletList.size() == 1) {
                viewHolder.radioButton.setChecked(true);
                walletList.get(0).isSelected = true;
                selectedWalletIndex = 0;
                refreshList();
            }

            // Tapping the radio button and tapping the whole row behave the same way: both select
            // this position and redraw the list.
            viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.radioButton.setChecked(true);
                    walletList.get(position).isSelected = true;
                    selectedWalletIndex = position;
                    clearOtherSelections(selectedWalletIndex);
                    refreshList();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.radioButton.setChecked(true);
                    walletList.get(position).isSelected = true;
                    selectedWalletIndex = position;
                    clearOtherSelections(selectedWalletIndex);
                    refreshList();
                }
            });
            return convertView;
        }

        /**
         * ButterKnife fills these fields from the row view passed to the constructor, so they must
         * not be private.
         */
        public class ViewHolder {
            @BindView(R.id.imgWallet)
            ImageView imgWallet;
            @BindView(R.id.radioButton)
            RadioButton radioButton;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Acts only on RESULT_OK, and any other result leaves the screen as it is. 900 just finishes.
     * 999 finishes with RESULT_OK for a ChooseWallet or TipFeedback caller and otherwise
     * refetches. 1000 finishes with RESULT_OK. 1001 refetches with isCardAdded set to true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900 && resultCode == RESULT_OK) {
            closeOptionsMenu();
            finish();
        } else if (requestCode == 999 && resultCode == RESULT_OK) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("From") && (getIntent().getExtras().getString("From").equalsIgnoreCase("ChooseWallet") || getIntent().getExtras().getString("From").equalsIgnoreCase("TipFeedback"))) {
                setResult(RESULT_OK);
                closeOptionsMenu();
                finish();
            } else {
                // The refetch happens only when online. Offline, the list keeps its old contents
                // and a toast asks for connectivity.
                if (NetworkUtils.isNetworkConnected(PaymentScreen.this)) {
                    fetchWalletStatus(false);
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            closeOptionsMenu();
            finish();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (NetworkUtils.isNetworkConnected(PaymentScreen.this)) {
                fetchWalletStatus(true);
            } else {
                messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * ButterKnife fields are filled by ButterKnife.bind(this) in setupViews and stay null before
     * it runs. They cannot be private or static because the generated binder assigns them
     * directly.
     */
    @BindView(R.id.defaultOption)
    LinearLayout defaultOption;
    @BindView(R.id.linkedOption)
    LinearLayout linkedOption;
    @BindView(R.id.cashOption)
    LinearLayout cashOption;
    @BindView(R.id.walletOption)
    LinearLayout walletOption;
    @BindView(R.id.cardOption)
    LinearLayout cardOption;
    @BindView(R.id.payLaterOption)
    LinearLayout payLaterOption;
    @BindView(R.id.addWalletOption)
    LinearLayout addWalletOption;

    @BindView(R.id.txtDefault)
    TextView txtDefault;
    @BindView(R.id.txtLinked)
    TextView txtLinked;
    @BindView(R.id.txtCash)
    TextView txtCash;
    @BindView(R.id.txtWallet)
    TextView txtWallet;
    @BindView(R.id.txtCard)
    TextView txtCard;
    @BindView(R.id.txtPayLater)
    TextView txtPayLater;
    @BindView(R.id.txtAddWalletOption)
    TextView txtAddWalletOption;

    @BindView(R.id.ll_qrcodeOption)
    LinearLayout ll_qrcodeoption;
    @BindView(R.id.txtqrcodescan)
    TextView txtqrcodescan;
    @BindView(R.id.ll_upiOption)
    LinearLayout ll_upiOption;
    @BindView(R.id.txtupi)
    TextView txtupi;
    @BindView(R.id.ll_rwalletOption)
    LinearLayout ll_rwalletOption;
    @BindView(R.id.txtrwallet)
    TextView txtrwallet;
    @BindView(R.id.ll_rcardOption)
    LinearLayout ll_rcardOption;
    @BindView(R.id.txtrcard)
    TextView txtrcard;

    @BindView(R.id.tv_otherpayments)
    TextView tv_otherpayments;
    @BindView(R.id.llParent)
    LinearLayout llParent;


    @BindView(R.id.txtWalletSaveOption)
    TextView txtWalletSaveOption;

    /**
     * The add-card option, its label and this card section are shown or hidden together, according
     * to the wallet-status response's success flag.
     */
    @BindView(R.id.llCardView)
    LinearLayout llCardView;
    @BindView(R.id.tvCardDesc)
    TextView tvCardDesc;
    /**
     * Hidden on every successful wallet-status response.
     */
    @BindView(R.id.llCardDesc)
    LinearLayout llCardDesc;
    /**
     * A tap shows cardInfo.statusMessage when a response with a non-empty message has arrived.
     */
    @BindView(R.id.ivCardInfo)
    ImageView ivCardInfo;
}
