/*
 * Wires the views of JioActivity's layout into that activity's fields and clears them again later.
 * The one-argument constructor uses the activity's window decor view as the search root and hands
 * off to the two-argument constructor. That constructor looks up each id and assigns the cast view
 * to the matching activity field. unbind must run exactly once, after binding; it drops the
 * activity reference and nulls every field the constructor set, and a second call throws.
 */
package com.gardania.merucab.wallets.jio;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;
import com.gardania.merucab.otpview.OtpView;

public class JioActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and later uses that null to
   * detect a repeated call.
   */
  private JioActivity activity;

  @UiThread
  public JioActivity_ViewBinding(JioActivity activity) {
    // Searching from the decor view covers the whole window, so every id below must exist
    // somewhere in the activity's current content.
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has another class, so layout elements and
   * field types must stay in step; the quoted field name only feeds that error message.
   */
  @UiThread
  public JioActivity_ViewBinding(JioActivity activity, View source) {
    this.activity = activity;
    activity.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    activity.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageButton.class);
    activity.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    activity.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    activity.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
    activity.dispatchotp = Utils.findRequiredViewAsType(source, R.id.dispatchotp, "field 'dispatchotp'", TextView.class);
    activity.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    activity.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", OtpView.class);
    // Field and id differ here: number is read from R.id.mobileNumber, so a rename on either side
    // needs this line changed too.
    activity.number = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'number'", TextView.class);
    activity.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    activity.txtAgree = Utils.findRequiredViewAsType(source, R.id.txtAgree, "field 'txtAgree'", TextView.class);
    activity.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", CheckBox.class);
    activity.loginRegister = Utils.findRequiredViewAsType(source, R.id.loginregister, "field 'loginRegister'", LinearLayout.class);
    activity.signup = Utils.findRequiredViewAsType(source, R.id.signup, "field 'signup'", Button.class);
    activity.addMoney = Utils.findRequiredViewAsType(source, R.id.addmoney, "field 'addMoney'", LinearLayout.class);
    activity.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", LinearLayout.class);
    activity.thousand = Utils.findRequiredViewAsType(source, R.id.thousand, "field 'thousand'", Button.class);
    // The field keeps its spelling twoThousnd while the id is R.id.twoThousand; the message string
    // follows the field name.
    activity.twoThousnd = Utils.findRequiredViewAsType(source, R.id.twoThousand, "field 'twoThousnd'", Button.class);
    activity.thousandFive = Utils.findRequiredViewAsType(source, R.id.thousandFive, "field 'thousandFive'", Button.class);
    activity.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    activity.inputamount = Utils.findRequiredViewAsType(source, R.id.inputamount, "field 'inputamount'", EditText.class);
    // balance_container is bound to R.id.amount_container and cast to RelativeLayout, so that
    // layout element must stay that type.
    activity.balance_container = Utils.findRequiredViewAsType(source, R.id.amount_container, "field 'balance_container'", RelativeLayout.class);
    activity.tvResendOtp = Utils.findRequiredViewAsType(source, R.id.tvResendOTP, "field 'tvResendOtp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JioActivity activity = this.activity;
    // A repeated unbind finds the reference already null and fails loudly instead of doing
    // nothing.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared first, so this binding no longer keeps the activity reachable.
    this.activity = null;
    // Nulling each field lets the views be collected even if the activity object outlives its
    // layout; this list must match the fields set in the constructor.
    activity.logo = null;
    activity.refresh = null;
    activity.amount = null;
    activity.progress = null;
    activity.terms = null;
    activity.dispatchotp = null;
    activity.email = null;
    activity.otp = null;
    activity.number = null;
    activity.txtBalance = null;
    activity.txtAgree = null;
    activity.confirm = null;
    activity.loginRegister = null;
    activity.signup = null;
    activity.addMoney = null;
    activity.emailContainer = null;
    activity.thousand = null;
    activity.twoThousnd = null;
    activity.thousandFive = null;
    activity.topup = null;
    activity.inputamount = null;
    activity.balance_container = null;
    activity.tvResendOtp = null;
  }
}
