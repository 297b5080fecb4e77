/*
 * Binds the views of a MobikwikSavedCards screen to its fields and clears them again. The
 * constructor looks up each view by id under the source view, casts it to the declared type and
 * stores it in the target's field. unbind nulls those fields and throws if it is called a second
 * time.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class MobikwikSavedCards_ViewBinding implements Unbinder {
  private MobikwikSavedCards target;

  @UiThread
  public MobikwikSavedCards_ViewBinding(MobikwikSavedCards target) {
    // Uses the window's decor view as the lookup root, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobikwikSavedCards_ViewBinding(MobikwikSavedCards target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail with the quoted field name in
    // the message. Note that the id card_list feeds the cardList field.
    target.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", Button.class);
    target.paymentOptions = Utils.findRequiredViewAsType(source, R.id.paymentOptions, "field 'paymentOptions'", Button.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.cvv = Utils.findRequiredViewAsType(source, R.id.cvv, "field 'cvv'", EditText.class);
    target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    target.cardList = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'cardList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes any later unbind throw IllegalStateException.
    MobikwikSavedCards target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recharge = null;
    target.paymentOptions = null;
    target.logo = null;
    target.cvv = null;
    target.row = null;
    target.cardList = null;
  }
}
