/*
 * Builds and shows the activity's pop-ups: a spinning loader, a plain progress dialog, several
 * card-styled message dialogs, an app update prompt and custom or repeated toasts. Each dialog
 * method inflates a layout, wraps it in a CustomDialog sized to the screen width minus 60 pixels,
 * fills in text, shows or hides buttons, wires clicks and shows the dialog only while the activity
 * is not finishing. The loaders share the progressDialog field and the message dialogs share the
 * dialog field, so opening a new one dismisses the previous one of the same kind. Button clicks
 * either dismiss, finish the activity or pass the dialog or a value to a ButtonActionListener
 * supplied by the caller.
 */
package com.gardania.merucab.network2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.gardania.merucab.R;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Each instance is bound to one activity and keeps at most one loader and one message dialog
 * reachable at a time. Deprecation warnings are suppressed for calls such as the single-argument
 * Html.fromHtml used below.
 */
@SuppressWarnings("deprecation")
public class DialogHelper {

    private static final String TAG = "c";
    /**
     * Holds whichever loader was created last, by either LoaderRunnable or showProgress, so
     * hideLoader, dismissLoader, setMessage and isLoaderShowing act on that one instance.
     */
    private CustomDialog progressDialog;
    /**
     * Holds the most recent message dialog. Click handlers read this field when clicked, not when
     * built, so they act on whatever dialog it holds at that moment.
     */
    private CustomDialog dialog;
    /**
     * Last measured card height, written by every pre-API-21 layout callback and read back
     * immediately to derive that card's corner radius.
     */
    int cardHeight = 0;
    /**
     * Callback for dialogs whose buttons need caller logic. Each show method decides what position
     * and data carry, such as a list index, the dialog itself or the message text.
     */
    public interface ButtonActionListener {
        void onSecondaryAction(int position, Object data);
        void onPrimaryAction(int position, Object data);
    }


    // Instances
    Activity activity;

    /**
     * The activity must be non-null, because its toString is logged before it is stored.
     */
    public DialogHelper(Activity activity) {
        AppLogger.log("Activity", "" + activity.toString());
        this.activity = activity;
    }

    /**
     * Posts the dismissal to the UI thread, so it can be called from a background thread. Errors
     * are logged rather than thrown.
     */
    public void hideLoader(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        });
    }
    /**
     * Dismisses on the calling thread, unlike hideLoader, so it belongs on the UI thread.
     */
    public void dismissLoader(){
        try {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Updates the loader text only when a loader exists and its layout has an R.id.message view;
     * otherwise it does nothing.
     */
    public void setMessage(String msg) {
        TextView messageText = progressDialog == null ? null : (TextView) progressDialog.findViewById(R.id.message);
        if (messageText != null) messageText.setText(msg);
    }

    /**
     * Call only after showLoader's runnable or showProgress has created a loader, because the
     * field starts out null.
     */
    public boolean isLoaderShowing(){
        return progressDialog.isShowing();
    }

    /**
     * Creation is posted to the UI thread, so the new loader may not exist yet when this returns.
     */
    public void showLoader(String msg) {
        AppLogger.log("Loader", "New Loader");
        activity.runOnUiThread(new LoaderRunnable(msg));

    }


    /**
     * Builds a fresh loader each time it runs instead of reusing the old one, so the previous
     * instance is dismissed first and then replaced in the shared field.
     */
    class LoaderRunnable implements Runnable {

        String message;

        public LoaderRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.new_loding, null);
                // Wrap-content size and a false last argument, backed by setCancelable(false)
                // below, so the user cannot dismiss the loader. Only hideLoader or dismissLoader
                // removes it.
                progressDialog = new CustomDialog(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                ImageView loader = (ImageView) view.findViewById(R.id.loader);
                TextView message_text = (TextView) view.findViewById(R.id.message);
                // An empty or null message keeps whatever text the layout defines.
                if (!TextUtils.isEmpty(message))
                    message_text.setText(message);
                // The spinner starts rotating before show, so it is already animating when the
                // dialog appears.
                loader.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotateself));
                progressDialog.setCancelable(false);

                // Skipping show on a finishing activity avoids adding a window to an activity that
                // is being torn down. The dialog is still stored and can be dismissed later.
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }


            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }


    /**
     * Display a common dialog
     */
    public void showCommonDialog(String header, String message, String positiveText, String negativeText, String cancelText, final String from, boolean isCancellable) {

        // Replaces any visible message dialog, so only the newest one stays on screen.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.custom_common_dialog, null);
        // Width is the screen width minus 60 pixels. For example, a 1080-pixel-wide screen gives a
        // 1020-pixel dialog.
        dialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels - 60, ViewGroup.LayoutParams.WRAP_CONTENT, isCancellable);
        dialog.setCancelable(isCancellable);

        final TextView header_textview = (TextView) view.findViewById(R.id.header);
        final TextView message_textview = (TextView) view.findViewById(R.id.message);

        Button btnYes = (Button) view.findViewById(R.id.btnYes);
        Button btnNo = (Button) view.findViewById(R.id.btnNo);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btnClose);
        final CardView card = (CardView) view.findViewById(R.id.mainCard);
        // A null or empty header falls back to the text "Message".
        if (!TextUtils.isEmpty(header)) {
            header_textview.setText(header);
        } else {
            header_textview.setText("Message");
        }

        // Below API 21 the card gets compat padding, and its corner radius is set once its height
        // is known. The listener removes itself on its first layout pass, so the radius is set
        // only once. For example, a 300-pixel card gets a radius of 50. Integer division rounds
        // down, so 305 also gives 50.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }

        message_textview.setText(message);

        // The positive button appears only with non-empty text. The from argument must be
        // non-null, because it is compared without a check here and again for the close button.
        if (!TextUtils.isEmpty(positiveText)) {

            btnYes.setVisibility(View.VISIBLE);
            btnYes.setText(positiveText);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first. Then "Airport", "TMP", "BookPackageActivity",
                    // "ExactoMeterLaterBooking" and "Reserve", in any letter case, also finish the
                    // activity. "Pickup" and any other value only dismiss.
                    dialog.dismiss();
                    if (from.equalsIgnoreCase("Airport")) {
                        activity.finish();
                    } else if (from.equalsIgnoreCase("TMP")) {
                        activity.finish();
                    } else if (from.equalsIgnoreCase("BookPackageActivity")) {
                        activity.finish();
                    } else if (from.equalsIgnoreCase("ExactoMeterLaterBooking")) {
                        activity.finish();
                    } else if (from.equalsIgnoreCase("Pickup")) {
                        // Pickup keeps the activity open
                    } else if (from.equalsIgnoreCase("Reserve")) {
                        activity.finish();
                    }
                }
            });

        } else {
            btnYes.setVisibility(View.GONE);
        }

        // The negative and cancel buttons behave the same way. Each is shown only with non-empty
        // text, and each only dismisses.
        if (!TextUtils.isEmpty(negativeText)) {
            btnNo.setText(negativeText);
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else {
            btnNo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // Only "SearchLocation" forces the close button visible; for other values it keeps the
        // layout's visibility. The click handler is attached either way.
        if (from.equalsIgnoreCase("SearchLocation")) {
            btnClose.setVisibility(View.VISIBLE);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The isShowing check stops a second show call on the same instance. Exceptions from show
        // are logged instead of propagating to the caller.
        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }


    /**
     * Shows a fixed account-disabled notice with message inserted as the helpline number. Neither
     * button dismisses the dialog, so the listener must close it.
     */
    public void showBlacklistDialog(String header, String message, final String from, boolean isCancellable, final ButtonActionListener buttonActionListner) {

        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.blacklist_alert_dialog, null);
        dialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels-60, ViewGroup.LayoutParams.WRAP_CONTENT, isCancellable);
        dialog.setCancelable(isCancellable);

        final TextView message_textview = (TextView) view.findViewById(R.id.message);
        final TextView btnEmail = (TextView) view.findViewById(R.id.btnEmail);
        final TextView btnCall = (TextView) view.findViewById(R.id.btnCall);
        final CardView card = (CardView) view.findViewById(R.id.mainCard);

        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }
        // Builds an HTML string that Html.fromHtml renders below, so the bold and font tags style
        // the number and email.
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("The services on your account have been temporarily disabled. Please contact our helpline number <b>"
                + "<font color='#414141'>" + message + "</b> or write us to <b><font color='#414141'>support@service.example</b> for further assistance." + "<html>");
        btnEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes position 0 and the dialog itself as data, so the listener can dismiss it
                // after handling the email action.
                buttonActionListner.onPrimaryAction(0, dialog);

            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the helpline text given as message, so the listener can use it for the
                // call action.
                buttonActionListner.onSecondaryAction(0, message);
            }
        });


        message_textview.setText(Html.fromHtml(builder.toString()));

        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }


    /**
     * Display a common dialog having card number along with card brand
     */
    public void showCardDialog(String card_number, String card_brand, String message, String positiveText, String negativeText, final String from, boolean isCancellable, final int position, final Object data, final ButtonActionListener buttonActionListner) {

        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.card_alert_dialog, null);
        dialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels-60, ViewGroup.LayoutParams.WRAP_CONTENT, isCancellable);
        dialog.setCancelable(isCancellable);

        final TextView header_textview = (TextView) view.findViewById(R.id.header);
        ImageButton btnCross = (ImageButton) view.findViewById(R.id.btnCancel);
        ImageView cardImage=(ImageView)view.findViewById(R.id.cardImage);

        final TextView message_textview = (TextView) view.findViewById(R.id.message);

        TextView btnYes = (TextView) view.findViewById(R.id.btnYes);
        TextView btnNo = (TextView) view.findViewById(R.id.btnNo);
        LinearLayout seperator = (LinearLayout)view.findViewById(R.id.seperator);
        final LinearLayout headerLayout = (LinearLayout)view.findViewById(R.id.headerLayout);
        final CardView card = (CardView) view.findViewById(R.id.mainCard);

        // With no card number, the whole header row is hidden and card_brand is ignored.
        if (TextUtils.isEmpty(card_number)) {
           headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            header_textview.setText(card_number);

            // The logo is chosen by case-insensitive brand name: MasterCard, Visa, or a default
            // image for any other brand. A null or empty brand leaves the layout's image.
            if (!TextUtils.isEmpty(card_brand)) {
                if (card_brand.equalsIgnoreCase("MasterCard")) {
                    cardImage.setImageResource(R.drawable.card_mastercard);
                } else if (card_brand.equalsIgnoreCase("Visa")) {
                    cardImage.setImageResource(R.drawable.card_visa);
                } else {
                    cardImage.setImageResource(R.drawable.default_card);
                }
            }
        }

        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }
        // The message is rendered as HTML, so tags in it are styled rather than shown as text.
        message_textview.setText(Html.fromHtml(message));


        if (!TextUtils.isEmpty(positiveText)) {
            btnYes.setVisibility(View.VISIBLE);
            seperator.setVisibility(View.VISIBLE);
            btnYes.setText(positiveText);
            // The positive button calls onPrimaryAction with the caller's position and the dialog,
            // but does not dismiss, so the listener decides when to close it.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonActionListner.onPrimaryAction(position,dialog);
                }
            });
        } else {
            btnYes.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            btnNo.setText(negativeText);
            btnNo.setVisibility(View.VISIBLE);
            seperator.setVisibility(View.VISIBLE);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            btnNo.setVisibility(View.GONE);
        }
        // When both texts are empty, the buttons and the separator are hidden together, leaving
        // only the close cross to dismiss the dialog.
        if (TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) {
            seperator.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnYes.setVisibility(View.GONE);
        }

        btnCross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Display a common dialog having title header, single positive and negative text
     */
    public void showDialogCommon(String header, String message, String btnNeg, String btnPos, final ButtonActionListener buttonActionListner) {

        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common, null);
        dialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels - 60, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialog.setCancelable(true);

        final CardView card = (CardView) view.findViewById(R.id.mainCard);
        final TextView header_textview = (TextView) view.findViewById(R.id.tvHeader);
        final TextView message_textview = (TextView) view.findViewById(R.id.tvMessage);
        TextView btn_no = (TextView) view.findViewById(R.id.btnNo);
        TextView btn_yes = (TextView) view.findViewById(R.id.btnYes);


        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }

        if (TextUtils.isEmpty(header)) {
            header_textview.setVisibility(View.GONE);
        } else {
            header_textview.setVisibility(View.VISIBLE);
            header_textview.setText(header);
        }

        if (TextUtils.isEmpty(message)) {
            message_textview.setVisibility(View.GONE);
        } else {
            message_textview.setVisibility(View.VISIBLE);
            message_textview.setText(message);
        }

        if (TextUtils.isEmpty(btnNeg)) {
            btn_no.setVisibility(View.GONE);
        } else {
            btn_no.setVisibility(View.VISIBLE);
            btn_no.setText(btnNeg);
        }
        if (TextUtils.isEmpty(btnPos))
            btn_yes.setVisibility(View.GONE);
        else {
            btn_yes.setVisibility(View.VISIBLE);
            btn_yes.setText(btnPos);
        }

        // Both handlers are attached even when their button is hidden, which has no effect because
        // a hidden button cannot be tapped.
        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            // The listener runs before dismiss, so it can still use the dialog passed as data.
            @Override
            public void onClick(View v) {
                buttonActionListner.onPrimaryAction(0,dialog);
                dialog.dismiss();
            }
        });


        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Prepares the safe drop confirmation dialog
     */

    public void showSafeDropConfirmation(String header, String message, boolean isCancellable, final ResponseListener onTaskCompleted) {

        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.engage_safe_confirmation, null);
        dialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels - 60, ViewGroup.LayoutParams.WRAP_CONTENT, isCancellable);
        dialog.setCancelable(isCancellable);

        final TextView header_textview = (TextView) view.findViewById(R.id.header_engage);
        final TextView message_textview = (TextView) view.findViewById(R.id.message_engage);

        Button btnYes = (Button) view.findViewById(R.id.yes_btn);
        Button btnNo = (Button) view.findViewById(R.id.no_btn);

        final CardView card = (CardView) view.findViewById(R.id.mainCard);
        // A null or empty header falls back to "Safe Drop Confirmation"; the button labels are
        // always "Yes" and "No".
        if (!TextUtils.isEmpty(header)) {
            header_textview.setText(header);
        } else {
            header_textview.setText("Safe Drop Confirmation");
        }

        message_textview.setText(message);
        btnYes.setText("Yes");
        btnNo.setText("No");


        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onTaskCompleted.onFailure();
                // Finishing follows the callback, so the listener runs while the activity is still
                // alive.
                activity.finish();

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onTaskCompleted.onSuccess("");
                activity.finish();

            }
        });

        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }


    /**
     * Re-shows a short toast about once a second on a worker thread until the measured elapsed
     * time exceeds duration. For example, with duration 3000 it shows at roughly 0, 1000, 2000 and
     * 3000 ms, because the check uses less-than-or-equal.
     */
    public void showToastForDuration(final Toast toast, final long duration) {
        synchronized("TEMP") {
            toast.setDuration(Toast.LENGTH_SHORT);
            new Thread() {
                long timeElapsed = 0;

                @Override
                public void run() {


                    // Gives the new worker thread a Looper before it calls into the toast.
                    Looper.prepare();
                    try {
                        while (timeElapsed <= duration) {
                            long startTime = System.currentTimeMillis();
                            toast.show();
                            Thread.sleep(1000);
                            AppLogger.logVerbose("timeElapsed", timeElapsed + "");
                            // Adds the real time each iteration took, including the one-second
                            // sleep, rather than a fixed 1000.
                            timeElapsed += (System.currentTimeMillis() - startTime);
                        }
                    } catch (Exception ie) {
                        AppLogger.log(TAG, ie.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * The image argument is a drawable resource id. The dialog can be closed only by the close
     * button, or by cancelling when isCancellable is true.
     */
    public void showProductInfo(String title, String productName, String prodDes1, String prodDes2, int image, boolean isCancellable) {

        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.product_info, null);
        dialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels - 60, ViewGroup.LayoutParams.WRAP_CONTENT, isCancellable);
        dialog.setCancelable(isCancellable);

        final CardView card = (CardView) view.findViewById(R.id.mainCard);
        ImageButton iv_close = (ImageButton) view.findViewById(R.id.btnClose);
        ImageView iv_item = (ImageView) view.findViewById(R.id.ivProduct);

        TextView tv_title = (TextView) view.findViewById(R.id.tvProductName);
        TextView tv_prod_des_1 = (TextView) view.findViewById(R.id.tvProdDes1);
        TextView tv_prod_des_2 = (TextView) view.findViewById(R.id.tvProdDes2);
        TextView tv_prod_des_3 = (TextView) view.findViewById(R.id.tvProdModel2);

        iv_item.setImageResource(image);
        tv_title.setText(title);
        tv_prod_des_1.setText(productName);
        tv_prod_des_2.setText(prodDes1);
        tv_prod_des_3.setText(prodDes2);

        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * CountDownTimer uses a Handler, so this must be called on a thread with a Looper, normally
     * the UI thread. The toast is shown at once and then on each tick, about every second, and is
     * cancelled when duration runs out. For example, 5000 ms gives about five re-shows before
     * cancel.
     */
    public void showTimedToast(final Toast toast, final long duration) {
        CountDownTimer coundDown = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        };
        toast.show();
        coundDown.start();
    }

    public void showCustomToast(String messageToDisplay) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the toast layout with the activity's custom_toast view as parent, if the
        // activity has one.
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.custom_toast));
        Toast toast = new Toast(activity);

        TextView text = (TextView) layout.findViewById(R.id.custom_toast_message);

        LinearLayout testlayout = (LinearLayout) layout.findViewById(R.id.custom_toast_layout);

        ViewGroup.LayoutParams para = testlayout.getLayoutParams();
        // Stretches the toast row to the full screen width, and Gravity.TOP pins it to the top
        // edge.
        para.width = activity.getResources().getDisplayMetrics().widthPixels;

        text.setMaxLines(5);
        text.setText(messageToDisplay);

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Same as showCustomToast except the row's background is a fixed colour resolved through the
     * given context.
     */
    public void showColoredToast(String messageToDisplay, Context context) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.custom_toast));
        Toast toast = new Toast(activity);
        TextView text = (TextView) layout.findViewById(R.id.custom_toast_message);
        LinearLayout testlayout = (LinearLayout) layout.findViewById(R.id.custom_toast_layout);
        testlayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.meru_green3));
        ViewGroup.LayoutParams para = testlayout.getLayoutParams();
        para.width = activity.getResources().getDisplayMetrics().widthPixels;

        text.setMaxLines(5);
        text.setText(messageToDisplay);

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Show progress dialog.
     */

    public void showProgress() {
        // Creates the progress dialog only when none exists. If showLoader made the current one,
        // that loader is reused instead of this layout.
        if (progressDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_progress, null);
            progressDialog = new CustomDialog(activity, view, activity.getResources().getDisplayMetrics().widthPixels - 60, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            progressDialog.setCancelable(false);
        }
        // Dismissing before showing again means repeated calls leave one visible dialog rather
        // than stacking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!activity.isFinishing()) progressDialog.show();
    }


    /**
     * Uses its own local AlertDialog rather than the shared dialog field, so it neither replaces
     * nor is replaced by the other message dialogs. Both buttons finish the activity.
     */
    public void showUpdateDialog(String title, String s, final String url, String btnTxt) {


        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater factory = LayoutInflater.from(activity);
        View text_entry = factory.inflate(R.layout.update_version, null);
        alert.setView(text_entry);

        final AlertDialog dialog = alert.create();
        // Touching outside does not close it. The Back key can still cancel it, because the dialog
        // itself is not made non-cancellable.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its views are filled in. The window background is made
        // transparent after show, so only the card's rounded shape is visible.
        if (!dialog.isShowing() && !activity.isFinishing())
            dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button updateDirect = (Button) text_entry.findViewById(R.id.update_now);
        Button cancelBtn = (Button) text_entry.findViewById(R.id.cancel_btn);
        TextView titleTxt = (TextView) text_entry.findViewById(R.id.title);
        TextView message = (TextView) text_entry.findViewById(R.id.message);

        final CardView card = (CardView) text_entry.findViewById(R.id.updateVersion_maincard);

        titleTxt.setText(title);
        message.setText(s);
        updateDirect.setText(btnTxt);

        if (android.os.Build.VERSION.SDK_INT < 21) {
            card.setUseCompatPadding(true);
            card.setPreventCornerOverlap(false);
            card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = card.getHeight();
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    card.setRadius(cardHeight / 6);
                }
            });
        }

        updateDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens url with ACTION_VIEW, letting the system pick a handler such as a browser
                // or store app, and then finishes the current activity.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
                activity.finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

                activity.finish();
            }
        });
    }
}
