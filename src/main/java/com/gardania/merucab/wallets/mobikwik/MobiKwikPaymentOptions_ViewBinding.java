/*
 * Binds the views of a MobiKwikPaymentOptions screen to its fields and clears them again. The
 * constructor looks up each view by id under the source view, casts it to the declared type and
 * stores it in the matching field of target. unbind nulls the same fields and may run only once
 * per binding.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class MobiKwikPaymentOptions_ViewBinding implements Unbinder {
  private MobiKwikPaymentOptions target;

  @UiThread
  public MobiKwikPaymentOptions_ViewBinding(MobiKwikPaymentOptions target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobiKwikPaymentOptions_ViewBinding(MobiKwikPaymentOptions target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or the view
    // has another type, so all eight views must exist in the layout.
    target.options = Utils.findRequiredViewAsType(source, R.id.options, "field 'options'", TextView.class);
    target.btnDebitCard = Utils.findRequiredViewAsType(source, R.id.btnDebitCard, "field 'btnDebitCard'", Button.class);
    target.btnCreditCard = Utils.findRequiredViewAsType(source, R.id.btnCreditCard, "field 'btnCreditCard'", Button.class);
    target.btnNetBanking = Utils.findRequiredViewAsType(source, R.id.btnNetBanking, "field 'btnNetBanking'", Button.class);
    target.viewCreditCard = Utils.findRequiredViewAsType(source, R.id.viewCreditCard, "field 'viewCreditCard'", ImageView.class);
    target.viewDebitCard = Utils.findRequiredViewAsType(source, R.id.viewDebitCard, "field 'viewDebitCard'", ImageView.class);
    target.viewNetBanking = Utils.findRequiredViewAsType(source, R.id.viewNetBanking, "field 'viewNetBanking'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking target and nulling the field first means a second unbind throws instead of clearing
    // the fields twice.
    MobiKwikPaymentOptions target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.options = null;
    target.btnDebitCard = null;
    target.btnCreditCard = null;
    target.btnNetBanking = null;
    target.viewCreditCard = null;
    target.viewDebitCard = null;
    target.viewNetBanking = null;
    target.viewPager = null;
  }
}
