/*
 * Binds the views of a PaytmActivity's layout to the activity's fields, and later releases them.
 * The constructor looks up each view by id under a root view, checks its class and assigns it to
 * the matching field on the target. unbind clears those same fields and drops the stored target. A
 * binding must be constructed before unbind is called, and unbind works only once.
 */
package com.gardania.merucab.wallets.paytm;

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

public class PaytmActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set to null by unbind, and that null is how a
   * second unbind call is detected.
   */
  private PaytmActivity target;

  @UiThread
  public PaytmActivity_ViewBinding(PaytmActivity target) {
    // Uses the window's decor view as the root, so every id below must already be in the
    // activity's inflated content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    PaytmActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing, because the target reference is
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer holds on to the activity.
    this.target = null;

    // Resets every field that the constructor assigned. A field added to the constructor must also
    // be cleared here.
    target.addMoney = null;
    target.loginRegister = null;
    target.emailContainer = null;
    target.row = null;
    target.refresh = null;
    target.logo = null;
    target.terms = null;
    target.amount = null;
    target.txtBalance = null;
    target.progress = null;
    target.dispatchotp = null;
    target.email = null;
    target.otp = null;
    target.number = null;
    target.txtAgree = null;
    target.confirm = null;
    target.signup = null;
    target.thousand = null;
    target.twoThousnd = null;
    target.thousandFive = null;
    target.topup = null;
    target.inputamount = null;
    target.balance_container = null;
    target.tvResendOtp = null;
  }

  @UiThread
  public PaytmActivity_ViewBinding(PaytmActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of a different class, throws with the
    // quoted field name in the message. The layout and these classes must therefore stay in step.
    target.addMoney = Utils.findRequiredViewAsType(source, R.id.addmoney, "field 'addMoney'", LinearLayout.class);
    target.loginRegister = Utils.findRequiredViewAsType(source, R.id.loginregister, "field 'loginRegister'", LinearLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", LinearLayout.class);
    target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageButton.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.dispatchotp = Utils.findRequiredViewAsType(source, R.id.dispatchotp, "field 'dispatchotp'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", OtpView.class);
    // The field and id names differ here (number comes from mobileNumber), so renaming one does
    // not rename the other.
    target.number = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'number'", TextView.class);
    target.txtAgree = Utils.findRequiredViewAsType(source, R.id.txtAgree, "field 'txtAgree'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", CheckBox.class);
    target.signup = Utils.findRequiredViewAsType(source, R.id.signup, "field 'signup'", Button.class);
    target.thousand = Utils.findRequiredViewAsType(source, R.id.thousand, "field 'thousand'", Button.class);
    target.twoThousnd = Utils.findRequiredViewAsType(source, R.id.twoThousand, "field 'twoThousnd'", Button.class);
    target.thousandFive = Utils.findRequiredViewAsType(source, R.id.thousandFive, "field 'thousandFive'", Button.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.inputamount = Utils.findRequiredViewAsType(source, R.id.inputamount, "field 'inputamount'", EditText.class);
    // Here balance_container is bound from amount_container.
    target.balance_container = Utils.findRequiredViewAsType(source, R.id.amount_container, "field 'balance_container'", RelativeLayout.class);
    target.tvResendOtp = Utils.findRequiredViewAsType(source, R.id.tvResendOTP, "field 'tvResendOtp'", TextView.class);
  }
}
