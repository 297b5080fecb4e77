/*
 * Attaches an IceAlertTrackCabsAdapter.ViewHolder to a row view: the constructor finds the row's
 * container, the call icon and the two text views by id and assigns them into the holder, and the
 * lookup fails if a required view is missing or of another type. unbind nulls the same four
 * fields.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class IceAlertTrackCabsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IceAlertTrackCabsAdapter.ViewHolder target;

  @UiThread
  public IceAlertTrackCabsAdapter$ViewHolder_ViewBinding(IceAlertTrackCabsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llIceAlertTracCabMain = Utils.findRequiredViewAsType(source, R.id.llIceAlertTracCabMain, "field 'llIceAlertTracCabMain'", LinearLayout.class);
    target.ivDriverCall = Utils.findRequiredViewAsType(source, R.id.ivDriverCall, "field 'ivDriverCall'", ImageView.class);
    target.tvIceAlertTracCabDriverNO = Utils.findRequiredViewAsType(source, R.id.tvIceAlertTracCabDriverNO, "field 'tvIceAlertTracCabDriverNO'", TextView.class);
    target.tvIceAlertTracCabCabNO = Utils.findRequiredViewAsType(source, R.id.tvIceAlertTracCabCabNO, "field 'tvIceAlertTracCabCabNO'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IceAlertTrackCabsAdapter.ViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind throws here rather
    // than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llIceAlertTracCabMain = null;
    target.ivDriverCall = null;
    target.tvIceAlertTracCabDriverNO = null;
    target.tvIceAlertTracCabCabNO = null;
  }
}
