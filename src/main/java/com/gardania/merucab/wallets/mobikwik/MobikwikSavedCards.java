/*
 * Lists the user's saved wallet cards and lets them pick one, delete one, or enter a CVV to load
 * money; it also routes to other payment screens. setupViews binds the layout and calls
 * fetchCards, whose response fills the shared cards list and installs a CardAdapter. The adapter's
 * row controls then edit that same list and the selected flags on its items. hasSelectedCard must
 * run before loadMoney, because it records selectedCardIndex, which the load-money response later
 * uses to pick the card id. Screens started here report back through onActivityResult, which
 * passes success or result 1 up to the caller and finishes.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.network2.StatusMessages;
import com.gardania.merucab.model.CardDetails;
import com.gardania.merucab.model.DeleteCardResponse;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MobikwikSavedCards extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = MobikwikSavedCards.class.getSimpleName();
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.card_list)
    ListView cardList;
    @BindView(R.id.row)
    LinearLayout row;
    @BindView(R.id.cvv)
    EditText cvv;
    @BindView(R.id.paymentOptions)
    Button paymentOptions;
    @BindView(R.id.recharge)
    Button recharge;
    private String mobileNumber;
    /**
     * Shared by the adapter and the click handlers. A successful fetch replaces it wholesale, and
     * deletions shrink it. It starts as an empty list in setupViews, so size checks work before
     * any fetch returns.
     */
    private ArrayList<CardDetails> cards;
    /**
     * Index into cards of the first selected card, written only by hasSelectedCard; it is -1 when
     * no card is selected.
     */
    private int selectedCardIndex = 0;
    /**
     * Sent to the web payment screen as PAYMENTTYPE; nothing in this class changes it.
     */
    private String paymentType = "SC";
    /**
     * Adapter that reads the outer cards field on every call, so it reflects removals,
     * replacements and selection changes once notifyDataSetChanged or setAdapter runs.
     */
    public class CardAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public CardAdapter()
        {
            inflater = LayoutInflater.from(MobikwikSavedCards.this);
        }

        @Override
        public CardDetails getItem(int position)
        {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the item id, so ids shift down by one for every card after a
            // removed one.
            return position;
        }

        @Override
        public int getCount()
        {
            return cards.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            MyViewHolder holder = null;
            // A new row is inflated and tagged with its holder once; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.card_row, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else
            {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The checkbox mirrors the card's selected flag, so the selection survives row
            // recycling.
            holder.cardnumber.setText(cards.get(position).cardNumber);
            holder.cardtype.setImageResource(cards.get(position).cardTypeImage);
            holder.selectCard.setChecked(cards.get(position).selected);
            // Resets the swipe state, since a recycled row may still have its inner container
            // hidden by an earlier delete tap.
            holder.container_inner.setVisibility(View.VISIBLE);
            // Consume touches so the row content does not react while shown
            holder.container_inner.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionevent)
                {
                    return true;
                }
            });
            // Final copy so the listeners below can reach this row's views.
            final MyViewHolder cardHolder = holder;
            holder.selectCard.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Clears every other card first, then copies this checkbox's new state, so at
                    // most one card is selected. For example, with A selected, tapping C leaves
                    // only C selected, and tapping an already checked C leaves none selected.
                    clearSelectionExcept(position);
                    cards.get(position).selected = cardHolder.selectCard.isChecked();
                    notifyDataSetChanged();
                }
            });
            holder.confirm.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    // Asks the server to delete this row's card. Without network it only shows a
                    // message. The body carries the mobile number, provider 1 and the card id, and
                    // the token encrypts the same values with a key made of a fixed prefix plus
                    // the mobile number.
                    if (NetworkUtils.isNetworkAvailable(MobikwikSavedCards.this))
                    {
                        try
                        {
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("MobileNo", mobileNumber);
                            jsonObject.put("ProviderId", 1);
                            jsonObject.put("CardId", cards.get(position).cardId);
                            final String strToken = CryptoUtils.encrypt("$'307''" + mobileNumber + "''1''" + cards.get(position).cardId + "'$",
                                                                        "<wallet-secret>" + mobileNumber);
                            new HttpTaskLauncher().postRequest(MobikwikSavedCards.this,
                                                                strToken,
                                                                jsonObject,
                                                                ApiEndpoints.userPaymentUrl + "DeleteCard",
                                                                WsRequestType.WS_DELETE_CARD.toString(),
                                                                new ResponseListener()
                            {
                                @Override
                                public void onSuccess(final Object response)
                                {
                                    messageHelper.hideLoader();
                                    // An Integer response is a status code rather than a parsed
                                    // body: 401 logs out, and any other code shows its matching
                                    // status message.
                                    if (response instanceof Integer)
                                    {
                                        Integer statusCode = (Integer) response;
                                        if (statusCode == 401)
                                        {
                                            logout();
                                        }
                                        else
                                        {
                                            messageHelper.showCustomToast(new StatusMessages().getStatusMessage(MobikwikSavedCards.this, statusCode));
                                        }
                                    }
                                    else
                                    {
                                        final DeleteCardResponse deleteResponse = (DeleteCardResponse) response;
                                        // Only status Success with code 86 counts as a deletion; a
                                        // Success with any other code falls through every branch
                                        // and shows nothing.
                                        if (deleteResponse.status.equals("Success") && deleteResponse.code.equals("86"))
                                        {
                                            // Removes by the position captured when this row was
                                            // last bound.
                                            cards.remove(position);
                                            // With no cards left, the row is hidden and the
                                            // payment options screen opens with ISDELETED true and
                                            // request code 11; onActivityResult finishes this
                                            // screen if that one is cancelled while the list is
                                            // still empty.
                                            if (cards.size() == 0)
                                            {
                                                row.setVisibility(View.INVISIBLE);
                                                Intent intent = new Intent(MobikwikSavedCards.this, MobiKwikPaymentOptions.class);
                                                intent.putExtra("ISDELETED", true);
                                                intent.putExtra("AMOUNT", getIntent().getExtras().getString("AMOUNT"));
                                                intent.putExtra("WALLETPROVIDERID", 1);
                                                intent.putExtra("ID", getIntent().getExtras().getInt("ID"));
                                                intent.putExtra("EMAILID", getIntent().getExtras().getString("EMAILID"));
                                                startActivityForResult(intent, 11);
                                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            } else if (cards.size() == 1)
                                            {
                                                // A single remaining card is selected automatically,
                                                // the same as after a fetch, so the user only needs
                                                // to enter a CVV.
                                                cards.get(0).selected = true;
                                            }
                                            notifyDataSetChanged();
                                            messageHelper.showCustomToast(getResources().getString(R.string.carddeleted));
                                        }
                                        else if (deleteResponse.status.equals("Fail") && deleteResponse.code.equalsIgnoreCase("401"))
                                        {
                                            logout();
                                        } else if (deleteResponse.status.equals("Fail") && deleteResponse.code.equals("81"))
                                        {
                                            // Codes 81 and 82 close this screen with result 1, the
                                            // same result onActivityResult passes up when a child
                                            // screen returns it.
                                            setResult(1);
                                            finish();
                                            messageHelper.showCustomToast(getResources().getString(R.string.loginrequired));
                                        } else if (deleteResponse.status.equals("Fail") && deleteResponse.code.equals("82"))
                                        {
                                            setResult(1);
                                            finish();
                                            messageHelper.showCustomToast(getResources().getString(R.string.registrationrequired));
                                        } else if (deleteResponse.status.equals("Fail"))
                                        {
                                            // Any other Fail code shows a generic deletion-failed
                                            // message.
                                            messageHelper.showCustomToast(getResources().getString(R.string.carddeletionfailed));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure()
                                {
                                    // onFailure runs as the request starts; onSuccess hides the loader.
                                    messageHelper.showLoader("");
                                }
                            });
                        } catch (Exception e)
                        {
                            // A failure while building the body or token is only logged, so no
                            // request is sent and the user sees nothing.
                            AppLogger.log(TAG, e.getMessage());
                        }
                    } else
                    {
                        messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                    }
                }

            });
            holder.cancel.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Slides the inner container back in and shows it again, undoing a delete tap;
                    // the attached animation callbacks do nothing.
                    Animation animation = AnimationUtils.loadAnimation(MobikwikSavedCards.this, R.anim.left_in);
                    cardHolder.container_inner.setAnimation(animation);
                    cardHolder.container_inner.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(final Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationStart(final Animation animation)
                        {
                        }
                    });
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Slides the inner container out and hides it; the deletion request itself is
                    // sent only by the confirm control.
                    Animation animation = AnimationUtils.loadAnimation(MobikwikSavedCards.this, R.anim.left_out);
                    cardHolder.container_inner.setAnimation(animation);
                    cardHolder.container_inner.setVisibility(View.GONE);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(final Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationStart(final Animation animation)
                        {
                        }
                    });
                }
            });
            return convertView;
        }

        /**
         * These fields are filled by the generated view binding when the constructor binds this
         * holder to its row.
         */
        public class MyViewHolder
        {
            @BindView(R.id.container_inner)
            LinearLayout container_inner;
            @BindView(R.id.container_outer)
            RelativeLayout container_outer;
            @BindView(R.id.cardtype)
            ImageView cardtype;
            @BindView(R.id.selectCard)
            CheckBox selectCard;
            @BindView(R.id.delete)
            ImageButton delete;
            @BindView(R.id.cancel)
            TextView cancel;
            @BindView(R.id.cardnumber)
            TextView cardnumber;
            @BindView(R.id.confirm)
            TextView confirm;

            public MyViewHolder(final View view)
            {
                ButterKnife.bind(this, view);
            }
        }
    }

    @SuppressLint("InflateParams") @Override public void setupViews()
    {
        // The screen layout is inflated into midLayout from the base activity, and binding comes
        // after addView so the bound ids can be found.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_saved_card, null);
        midLayout.addView(linearLayout);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        // Empty until a fetch succeeds, so the adapter, hasSelectedCard and onActivityResult see a
        // list rather than null.
        cards = new ArrayList<CardDetails>();
        // Mobile number saved at login; it goes into every request body, token and encryption key
        // in this class.
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        // initViews needs the bound views, and fetchCards needs mobileNumber, so both come after
        // the steps above.
        initViews();
        fetchCards(false);
        Analytics.logScreen("My Wallet", this);
        setupHeader("Payments", new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                finish();
            }
        }, true, true, "");
    }

    /**
     * Loads the saved cards for provider 1 and decides whether this screen stays open. Without
     * network it shows a message and sends nothing.
     */
    public void fetchCards(boolean flag)
    {
        if (NetworkUtils.isNetworkAvailable(MobikwikSavedCards.this))
        {
            try
            {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("MobileNo", mobileNumber);
                jsonObject.put("ProviderId", 1);
                final String strToken = CryptoUtils.encrypt("$'304''" + mobileNumber + "''1'$", "<wallet-secret>" + mobileNumber);
                new HttpTaskLauncher().postRequest(this,
                                                    strToken,
                                                    jsonObject,
                                                    ApiEndpoints.userPaymentUrl + "FetchCards",
                                                    WsRequestType.WS_FETCH_CARD.toString(),
                                                    new ResponseListener()
                {
                    @Override
                    public void onSuccess(final Object response)
                    {
                        messageHelper.hideLoader();
                        if (response instanceof Integer)
                        {
                            Integer statusCode = (Integer) response;
                            if (statusCode == 401)
                            {
                                logout();
                            } else
                            {
                                messageHelper.showCustomToast(new StatusMessages().getStatusMessage(MobikwikSavedCards.this, statusCode));
                            }
                        } else
                        {
                            // The response holds the status header first and the card list second
                            final Object obj[] = (Object[]) response;
                            // The status header comes first and the card list second; a first
                            // element of any other type leaves the screen unchanged.
                            if (obj[0] instanceof CardDetails.CardListHeader)
                            {
                                CardDetails.CardListHeader cardListHeader = (CardDetails.CardListHeader) obj[0];
                                // Success with code 46 shows the row, replaces cards with the
                                // fetched list and installs a fresh adapter. A single card is
                                // preselected so paying needs only a CVV.
                                if (cardListHeader.status.equals("Success") && cardListHeader.code.equals("46"))
                                {
                                    row.setVisibility(View.VISIBLE);
                                    // The cast trusts the response parser to put an ArrayList of
                                    // CardDetails in the second slot.
                                    cards = (ArrayList<CardDetails>) obj[1];
                                    if (cards.size() == 1)
                                    {
                                        cards.get(0).selected = true;
                                    }
                                    cardList.setAdapter(new CardAdapter());
                                } else if (cardListHeader.status.equals("Fail") && cardListHeader.code.equalsIgnoreCase("401"))
                                {
                                    logout();
                                } else if (cardListHeader.status.equals("Fail") && cardListHeader.code.equals("41"))
                                {
                                    // Codes 41 and 42 hide the row and close this screen with
                                    // result 1, each with its own message.
                                    row.setVisibility(View.INVISIBLE);
                                    setResult(1);
                                    finish();
                                    messageHelper.showCustomToast(getResources().getString(R.string.loginrequired));
                                } else if (cardListHeader.status.equals("Fail") && cardListHeader.code.equals("42"))
                                {
                                    row.setVisibility(View.INVISIBLE);
                                    setResult(1);
                                    finish();
                                    messageHelper.showCustomToast(getResources().getString(R.string.registrationrequired));
                                } else
                                {
                                    // Every other header, including a Success with a different
                                    // code, hides the row and opens the payment options screen
                                    // with ISDELETED false and request code 11.
                                    row.setVisibility(View.INVISIBLE);
                                    Intent intent = new Intent(MobikwikSavedCards.this, MobiKwikPaymentOptions.class);
                                    intent.putExtra("ISDELETED", false);
                                    intent.putExtra("AMOUNT", getIntent().getExtras().getString("AMOUNT"));
                                    intent.putExtra("WALLETPROVIDERID", 1);
                                    intent.putExtra("ID", getIntent().getExtras().getInt("ID"));
                                    intent.putExtra("EMAILID", getIntent().getExtras().getString("EMAILID"));
                                    startActivityForResult(intent, 11);
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure()
                    {
                        messageHelper.showLoader("");
                    }
                });
            } catch (Exception e)
            {
                AppLogger.log(TAG, e.getMessage());
            }
        } else
        {
            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
        }
    }

    /**
     * Sets the logo, the click handlers and the CVV Done action. The card row stays invisible
     * until a fetch succeeds.
     */
    public void initViews()
    {
        logo.setImageResource(R.drawable.mobikwiklogo);
        paymentOptions.setOnClickListener(this);
        recharge.setOnClickListener(this);
        row.setVisibility(View.INVISIBLE);
        // The label joins the recharge string, a space, the currency string and the AMOUNT extra
        // with no space between the last two; for AMOUNT "500" the label ends in the currency
        // string followed directly by 500.
        recharge.setText(getResources().getString(R.string.recharge) + " " + getResources().getString(R.string.rs) + getIntent().getExtras().getString("AMOUNT"));
        cvv.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent)
            {
                // Only the Done action is acted on, but every action returns true, so none reach
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    hideKeyBoard(cvv);
                    // The same checks in the same order as the recharge button: a selected card,
                    // then a non-empty CVV, then network.
                    if (hasSelectedCard())
                    {
                        if (cvv.getText().toString().length() > 0)
                        {
                            if (NetworkUtils.isNetworkAvailable(MobikwikSavedCards.this))
                            {
                                loadMoney();
                            } else
                            {
                                messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                            }
                        } else
                        {
                            messageHelper.showCustomToast(getResources().getString(R.string.please_enter_valid_cvv_number));
                        }
                    } else
                    {
                        messageHelper.showCustomToast(getResources().getString(R.string.selectcard));
                    }
                }
                return true;
            }
        });

    }

    /**
     * Returns true on the first selected card and stores its index; for selected flags false,
     * true, true it stores 1 and stops. loadMoney relies on this side effect.
     */
    public boolean hasSelectedCard()
    {
        for (int i = 0; i < cards.size(); i++)
        {
            if (cards.get(i).selected)
            {
                selectedCardIndex = i;
                return true;
            }
        }
        selectedCardIndex = -1;
        return false;
    }

    /**
     * Leaves the flag at position untouched; the caller sets that one afterwards from its
     * checkbox.
     */
    protected void clearSelectionExcept(final int position)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            if (i != position)
            {
                cards.get(i).selected = false;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the web payment screen started by loadMoney; request 11 is the payment
        // options screen.
        if (requestCode == 111)
        {
            if (resultCode == RESULT_OK)
            {
                // Success and result 1 are passed straight up to this screen's caller, which then
                // closes this screen.
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == 1)
            {
                setResult(1);
                finish();
            } else
            {
                // Any other result from the payment page is treated as a failure: the caller gets
                // RESULT_CANCELED, the ERROR extra is shown, and the failure is acknowledged to
                // the server while this screen stays open. This branch reads extras from data, so
                // the returned intent must carry ERROR, ORDERID, STATUS and TRANSACTIONTYPE.
                setResult(RESULT_CANCELED, data);
                messageHelper.showCustomToast(data.getExtras().getString("ERROR"));
                // Report the failed transaction back to the server
                if (NetworkUtils.isNetworkAvailable(MobikwikSavedCards.this))
                {
                    try
                    {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("MobileNo", mobileNumber);
                        jsonObject.put("ProviderId", 1);
                        jsonObject.put("OrderId", data.getExtras().getString("ORDERID"));
                        jsonObject.put("Status", data.getExtras().getString("STATUS"));
                        jsonObject.put("Reason", data.getExtras().getString("ERROR"));
                        // A missing TRANSACTIONID is sent as an empty string.
                        jsonObject.put("TransactionID", data.getExtras().getString("TRANSACTIONID") != null ? data.getExtras().getString("TRANSACTIONID") : "");
                        jsonObject.put("Checksum", "");
                        jsonObject.put("Checksumkey", "");
                        jsonObject.put("TransactionType", data.getExtras().getString("TRANSACTIONTYPE"));
                        // Unlike the other tokens, this one embeds a FAIL marker instead of card
                        // or amount values.
                        final String strToken = CryptoUtils.encrypt("$'308''" + mobileNumber + "''1''FAIL'$", "<wallet-secret>" + mobileNumber);

                        // The acknowledgement's response is ignored whether it succeeds or fails.
                        new HttpTaskLauncher().postRequest(this,
                                                            strToken,
                                                            jsonObject,
                                                            ApiEndpoints.userPaymentUrl + "Acknowledge",
                                                            WsRequestType.WS_ACKNOWLEDGE.toString(),
                                                            new ResponseListener()
                        {
                            @Override
                            public void onSuccess(final Object response)
                            {
                            }

                            @Override
                            public void onFailure()
                            {
                            }
                        });
                    } catch (JSONException jsonException)
                    {
                        AppLogger.log(TAG, jsonException.getMessage());
                    } catch (Exception exception)
                    {
                        AppLogger.log(TAG, exception.getMessage());
                    }
                } else
                {
                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                }
            }
        } else if (requestCode == 11)
        {
            if (resultCode == RESULT_OK)
            {
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == 1)
            {
                setResult(1);
                finish();
            } else
            {
                setResult(RESULT_CANCELED, data);
                // With no saved cards there is nothing left to show, so a cancelled options screen
                // also closes this one; otherwise the user stays to pick a card.
                if (cards.size() == 0)
                {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(final View view)
    {
        // paymentOptions opens the options screen with request code 11, and recharge runs the same
        // checks as the CVV Done action before loadMoney.
        switch (view.getId())
        {
            case R.id.paymentOptions:
                hideKeyBoard(cvv);
                Intent intent = new Intent(MobikwikSavedCards.this, MobiKwikPaymentOptions.class);
                intent.putExtra("AMOUNT", getIntent().getExtras().getString("AMOUNT"));
                intent.putExtra("ISDELETED", false);
                intent.putExtra("WALLETPROVIDERID", 1);
                intent.putExtra("ID", getIntent().getExtras().getInt("ID"));
                intent.putExtra("EMAILID", getIntent().getExtras().getString("EMAILID"));
                startActivityForResult(intent, 11);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.recharge:
                hideKeyBoard(cvv);
                if (hasSelectedCard())
                {
                    if (cvv.getText().toString().length() > 0)
                    {
                        if (NetworkUtils.isNetworkAvailable(MobikwikSavedCards.this))
                        {
                            loadMoney();
                        } else
                        {
                            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                        }
                    } else
                    {
                        messageHelper.showCustomToast(getResources().getString(R.string.please_enter_valid_cvv_number));
                    }
                } else
                {
                    messageHelper.showCustomToast(getResources().getString(R.string.selectcard));
                }
        }
    }

    // Requests the load-money checksum, then opens the payment page for the selected card
    private void loadMoney()
    {
        try
        {
            // The amount and email id from the starting intent go into the query string and are
            // repeated in the token, so both must be present in the extras.
            final String url = ApiEndpoints.userPaymentUrl + "AddMoney?MobileNo=" + mobileNumber + "&ProviderId=1&Amount=" + getIntent().getExtras().getString("AMOUNT") + "&EmailId=" + getIntent().getExtras().getString("EMAILID");
            final String strToken = CryptoUtils.encrypt("$'306''" + mobileNumber + "''1''" + getIntent().getExtras().getString("AMOUNT") + "''" + getIntent().getExtras().getString("EMAILID") + "'$", "<wallet-secret>" + mobileNumber);
            new HttpTaskLauncher().getRequest(this,
                                               strToken,
                                               new JSONObject(),
                                               url,
                                               WsRequestType.WS_LOAD_MONEY.toString(),
                                               new ResponseListener()
            {
                @Override
                public void onSuccess(final Object response)
                {
                    messageHelper.hideLoader();
                    if (response instanceof Integer)
                    {
                        Integer statusCode = (Integer) response;
                        if (statusCode == 401)
                        {
                            logout();
                        } else
                        {
                            messageHelper.showCustomToast(new StatusMessages().getStatusMessage(MobikwikSavedCards.this, statusCode));
                        }
                    } else
                    {
                        final LoadMoneyResponse loadMoneyResponse = (LoadMoneyResponse) response;
                        // Only Success with code 76 opens the web payment screen with request code
                        // 111. It passes the server's checksum, order id, amount and merchant
                        // details, along with the chosen card id and the typed CVV.
                        if (loadMoneyResponse.status.equals("Success") && loadMoneyResponse.code.equals("76"))
                        {
                            if (NetworkUtils.isNetworkAvailable(MobikwikSavedCards.this))
                            {
                                final Intent intent = new Intent(MobikwikSavedCards.this, MobiKwikWebViewTransaction.class);
                                intent.putExtra("CHECKSUM", loadMoneyResponse.checksum);
                                intent.putExtra("ORDERID", loadMoneyResponse.orderId);
                                intent.putExtra("TRANSACTIONTYPE", "LOAD");
                                intent.putExtra("AMOUNT", loadMoneyResponse.amount);
                                intent.putExtra("WALLETPROVIDERID", 1);
                                intent.putExtra("PAYMENTTYPE", paymentType);
                                intent.putExtra("MERCHANTID", loadMoneyResponse.merchantId);
                                intent.putExtra("ID", getIntent().getExtras().getInt("ID"));
                                intent.putExtra("MERCHANTNAME", loadMoneyResponse.merchantName);
                                // selectedCardIndex was set by hasSelectedCard just before this
                                // request was sent.
                                intent.putExtra("CARDID", cards.get(selectedCardIndex).cardId);
                                intent.putExtra("CVV", cvv.getText().toString());
                                startActivityForResult(intent, 111);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } else
                            {
                                messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                            }
                        } else if (loadMoneyResponse.status.equals("Fail") && loadMoneyResponse.code.equalsIgnoreCase("401"))
                        {
                            logout();
                        } else if (loadMoneyResponse.status.equals("Fail"))
                        {
                            messageHelper.showCustomToast(getResources().getString(R.string.somethingwrong));
                        }
                    }
                }

                @Override
                public void onFailure()
                {
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e)
        {
            AppLogger.log(TAG, e.getMessage());
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs the screen view each time the activity resumes, in addition to the log in
        // setupViews.
        Analytics.logScreen("My Wallet", this);
    }
}
