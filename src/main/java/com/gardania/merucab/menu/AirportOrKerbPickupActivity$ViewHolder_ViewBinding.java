/*
 * Connects a city-list row's ViewHolder to its views for ButterKnife: the constructor finds the
 * reason label, the row layout and the radio button by id inside the row view and stores each on
 * the holder, and unbind later clears all three and drops the holder. Each lookup fails at once if
 * its id is missing or has another view type.
 */
package com.gardania.merucab.menu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class AirportOrKerbPickupActivity$ViewHolder_ViewBinding implements Unbinder {
  private AirportOrKerbPickupActivity.ViewHolder target;

  @UiThread
  public AirportOrKerbPickupActivity$ViewHolder_ViewBinding(AirportOrKerbPickupActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tvReason, "field 'tvReason'", TextView.class);
    target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.rbButton, "field 'radioButton'", RadioButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AirportOrKerbPickupActivity.ViewHolder target = this.target;
    // unbind works once; a second call fails here because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReason = null;
    target.row = null;
    target.radioButton = null;
  }
}
