/*
 * Binds ten views of a DropLocationActivity's layout to its fields, and clears them in unbind. The
 * one-argument constructor searches the window's decor view; the two-argument one does the lookups
 * against a given root. Each lookup must succeed with the stated type. unbind works once, since it
 * nulls the held activity before clearing the fields.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DropLocationActivity_ViewBinding implements Unbinder {
  private DropLocationActivity target;

  @UiThread
  public DropLocationActivity_ViewBinding(DropLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id below is required. A missing view, or one of another type, makes ButterKnife's Utils
   * throw IllegalStateException naming the quoted field.
   */
  @UiThread
  public DropLocationActivity_ViewBinding(DropLocationActivity target, View source) {
    this.target = target;

    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.ivMan = Utils.findRequiredViewAsType(source, R.id.ivMan, "field 'ivMan'", ImageView.class);
    target.fav_icon = Utils.findRequiredViewAsType(source, R.id.fav_icon, "field 'fav_icon'", ImageView.class);
    target.location_icon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'location_icon'", ImageView.class);
    target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    // polyPlaces is looked up as a ListView, and its container as a LinearLayout.
    target.polyPlaces = Utils.findRequiredViewAsType(source, R.id.polyPlaces, "field 'polyPlaces'", ListView.class);
    target.polyPlacesLayout = Utils.findRequiredViewAsType(source, R.id.polyPlacesLayout, "field 'polyPlacesLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
  }

  /**
   * Nulls the held activity first, so a repeat call throws, then clears all ten fields set in the
   * constructor. Overrides must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    DropLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirm = null;
    target.cancel = null;
    target.ivMan = null;
    target.fav_icon = null;
    target.location_icon = null;
    target.tvDropAddress = null;
    target.cardView = null;
    target.polyPlaces = null;
    target.polyPlacesLayout = null;
    target.bottomLayout = null;
  }
}
