/*
 * Binds FreechargeActivity's view fields to views found by id in its layout, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view, and the two-argument
 * one searches any given root. unbind may be called only once per binding.
 */
package com.gardania.merucab.wallets.freecharge;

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

public class FreechargeActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind. It is null afterwards, which is how unbind detects a
   * second call.
   */
  private FreechargeActivity target;

  @UiThread
  public FreechargeActivity_ViewBinding(FreechargeActivity target) {
    // Uses the whole window as the search root, so it must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreechargeActivity_ViewBinding(FreechargeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at binding time if an id is missing from the source or the view
    // has a different type. The quoted field name is used only in that error message.
    target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageButton.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
    target.dispatchotp = Utils.findRequiredViewAsType(source, R.id.dispatchotp, "field 'dispatchotp'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", OtpView.class);
    // Field and id names differ in places: number reads R.id.mobileNumber, balance_container reads
    // R.id.amount_container, and loginRegister reads R.id.loginregister.
    target.number = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'number'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    target.txtAgree = Utils.findRequiredViewAsType(source, R.id.txtAgree, "field 'txtAgree'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", CheckBox.class);
    target.loginRegister = Utils.findRequiredViewAsType(source, R.id.loginregister, "field 'loginRegister'", LinearLayout.class);
    target.signup = Utils.findRequiredViewAsType(source, R.id.signup, "field 'signup'", Button.class);
    target.addMoney = Utils.findRequiredViewAsType(source, R.id.addmoney, "field 'addMoney'", LinearLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", LinearLayout.class);
    target.thousand = Utils.findRequiredViewAsType(source, R.id.thousand, "field 'thousand'", Button.class);
    target.twoThousnd = Utils.findRequiredViewAsType(source, R.id.twoThousand, "field 'twoThousnd'", Button.class);
    target.thousandFive = Utils.findRequiredViewAsType(source, R.id.thousandFive, "field 'thousandFive'", Button.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.inputamount = Utils.findRequiredViewAsType(source, R.id.inputamount, "field 'inputamount'", EditText.class);
    target.balance_container = Utils.findRequiredViewAsType(source, R.id.amount_container, "field 'balance_container'", RelativeLayout.class);
    target.tvResendOtp = Utils.findRequiredViewAsType(source, R.id.tvResendOTP, "field 'tvResendOtp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreechargeActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set to null so the activity stops holding its views after unbind. This
    // list mirrors the constructor's assignments and must be kept in step with them.
    target.row = null;
    target.logo = null;
    target.refresh = null;
    target.amount = null;
    target.progress = null;
    target.terms = null;
    target.dispatchotp = null;
    target.email = null;
    target.otp = null;
    target.number = null;
    target.txtBalance = null;
    target.txtAgree = null;
    target.confirm = null;
    target.loginRegister = null;
    target.signup = null;
    target.addMoney = null;
    target.emailContainer = null;
    target.thousand = null;
    target.twoThousnd = null;
    target.thousandFive = null;
    target.topup = null;
    target.inputamount = null;
    target.balance_container = null;
    target.tvResendOtp = null;
  }
}
