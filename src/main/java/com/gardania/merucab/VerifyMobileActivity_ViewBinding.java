/*
 * Connects VerifyMobileActivity's fields for the mobile-number and OTP steps to views found under
 * a root view, and nulls them when unbind is called once.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.gardania.merucab.otpview.OtpView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the annotated views of VerifyMobileActivity by resource id and clears them on unbind.
 */
public class VerifyMobileActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second call fail.
   */
  private VerifyMobileActivity target;

  @UiThread
  public VerifyMobileActivity_ViewBinding(VerifyMobileActivity target) {
    // Searches the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyMobileActivity_ViewBinding(VerifyMobileActivity target, View source) {
    this.target = target;

    target.pleasewait = Utils.findRequiredViewAsType(source, R.id.pleasewait, "field 'pleasewait'", TextView.class);
    target.tvResendOTP = Utils.findRequiredViewAsType(source, R.id.tvResendOTP, "field 'tvResendOTP'", TextView.class);
    target.llMobileNumber = Utils.findRequiredViewAsType(source, R.id.llMobileNumber, "field 'llMobileNumber'", LinearLayout.class);
    target.llEnterOtp = Utils.findRequiredViewAsType(source, R.id.llEnterOtp, "field 'llEnterOtp'", LinearLayout.class);
    // Looked up as a TextView, so any TextView subclass under this id satisfies the check.
    target.editMobileNo = Utils.findRequiredViewAsType(source, R.id.editMobileNo, "field 'editMobileNo'", TextView.class);
    // The field name and the id differ here: tvEditMobileNo is read from tvEdit, so renaming
    // either side means changing this line.
    target.tvEditMobileNo = Utils.findRequiredViewAsType(source, R.id.tvEdit, "field 'tvEditMobileNo'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btnStart, "field 'btnStart'", Button.class);
    target.tvTnC = Utils.findRequiredViewAsType(source, R.id.tvTnC, "field 'tvTnC'", TextView.class);
    // The field etEnterOtp is read from the id otp and must be an OtpView, not an EditText.
    target.etEnterOtp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'etEnterOtp'", OtpView.class);
    target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMobileNumber, "field 'etMobileNumber'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyMobileActivity target = this.target;
    // A repeated unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor's list; a field bound there but missing here stays referenced after
    // unbind.
    target.pleasewait = null;
    target.tvResendOTP = null;
    target.llMobileNumber = null;
    target.llEnterOtp = null;
    target.editMobileNo = null;
    target.tvEditMobileNo = null;
    target.btnStart = null;
    target.tvTnC = null;
    target.etEnterOtp = null;
    target.etMobileNumber = null;
  }
}
