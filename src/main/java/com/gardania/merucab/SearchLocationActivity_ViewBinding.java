/*
 * Finds the views in SearchLocationActivity's layout by resource id and stores them in the
 * activity's fields, then sets those fields back to null in unbind. The one-argument constructor
 * passes the window's decor view to the two-argument constructor, which does all the lookups.
 * Every lookup is required, so the activity's content must already be in place when binding runs.
 * The target reference doubles as the bound/unbound flag, so unbind works once and throws on any
 * later call.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as meaning the bindings were
   * already cleared.
   */
  private SearchLocationActivity target;

  @UiThread
  public SearchLocationActivity_ViewBinding(SearchLocationActivity target) {
    // The decor view is the root of the whole window, so the search covers the content view as
    // well.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchLocationActivity_ViewBinding(SearchLocationActivity target, View source) {
    // Kept so that unbind can reach the same activity and clear the fields it fills below.
    this.target = target;

    // Each findRequiredViewAsType looks the id up under source and casts the view to the given
    // class; if the view is missing or of another type, Butter Knife throws an
    // IllegalStateException whose message uses the quoted field description.
    target.ivBackButton = Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
    // The field name and the id differ here: location holds the EditText with id etDrop, and
    // tvPickup is an EditText despite its prefix.
    target.location = Utils.findRequiredViewAsType(source, R.id.etDrop, "field 'location'", EditText.class);
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.tvPickup, "field 'tvPickup'", EditText.class);
    target.ivCurrentLoc = Utils.findRequiredViewAsType(source, R.id.ivCurrentLoc, "field 'ivCurrentLoc'", ImageView.class);
    // findRequiredView does no cast, so seperator is kept as a plain View of whatever type the
    // layout gives it.
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
    target.imgPickup = Utils.findRequiredViewAsType(source, R.id.imgPickup, "field 'imgPickup'", ImageView.class);
    target.imgDrop = Utils.findRequiredViewAsType(source, R.id.imgDrop, "field 'imgDrop'", ImageView.class);
    target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
    target.llPickUp = Utils.findRequiredViewAsType(source, R.id.llPickUp, "field 'llPickUp'", LinearLayout.class);
    // Midway points 1 and 2 each bind three views: a row layout, its EditText and the image that
    // removes that point.
    target.llMidWayPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidWayPoint1, "field 'llMidWayPoint1'", LinearLayout.class);
    target.etMidWayPoint1 = Utils.findRequiredViewAsType(source, R.id.etMidWayPoint1, "field 'etMidWayPoint1'", EditText.class);
    target.ivMidWayOptionRemove1 = Utils.findRequiredViewAsType(source, R.id.ivMidWayOptionRemove1, "field 'ivMidWayOptionRemove1'", ImageView.class);
    target.llMidWayPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidWayPoint2, "field 'llMidWayPoint2'", LinearLayout.class);
    target.etMidWayPoint2 = Utils.findRequiredViewAsType(source, R.id.etMidWayPoint2, "field 'etMidWayPoint2'", EditText.class);
    target.ivMidWayOptionRemove2 = Utils.findRequiredViewAsType(source, R.id.ivMidWayOptionRemove2, "field 'ivMidWayOptionRemove2'", ImageView.class);
    target.ivAddMidwayPoint = Utils.findRequiredViewAsType(source, R.id.ivAddMidwayPoint, "field 'ivAddMidwayPoint'", ImageView.class);
    // The field list is filled from the id list_locations.
    target.list = Utils.findRequiredViewAsType(source, R.id.list_locations, "field 'list'", LinearLayout.class);
    target.airContainer = Utils.findRequiredViewAsType(source, R.id.airContainer, "field 'airContainer'", LinearLayout.class);
    target.recentContainer = Utils.findRequiredViewAsType(source, R.id.recentContainer, "field 'recentContainer'", LinearLayout.class);
    target.meruSpotContainer = Utils.findRequiredViewAsType(source, R.id.meruSpotContainer, "field 'meruSpotContainer'", LinearLayout.class);
    target.favContainer = Utils.findRequiredViewAsType(source, R.id.favContainer, "field 'favContainer'", LinearLayout.class);
    target.recentContainerLabel = Utils.findRequiredViewAsType(source, R.id.recentContainerLabel, "field 'recentContainerLabel'", LinearLayout.class);
    target.meruSpotContainerLabel = Utils.findRequiredViewAsType(source, R.id.meruSpotContainerLabel, "field 'meruSpotContainerLabel'", LinearLayout.class);
    target.favContainerLabel = Utils.findRequiredViewAsType(source, R.id.favContainerLabel, "field 'favContainerLabel'", LinearLayout.class);
    target.chooseLocation = Utils.findRequiredViewAsType(source, R.id.chooseLocation, "field 'chooseLocation'", LinearLayout.class);
    target.seperator_new = Utils.findRequiredViewAsType(source, R.id.seperator_new, "field 'seperator_new'", LinearLayout.class);
    // btnChooseLocation is filled from the id btnChooesLocation and is typed as a TextView, not a
    // Button.
    target.btnChooseLocation = Utils.findRequiredViewAsType(source, R.id.btnChooesLocation, "field 'btnChooseLocation'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnSeeMore = Utils.findRequiredViewAsType(source, R.id.btnSeeMore, "field 'btnSeeMore'", TextView.class);
    target.btnMeruSpot = Utils.findRequiredViewAsType(source, R.id.btnMeruSpot, "field 'btnMeruSpot'", TextView.class);
    target.llButton = Utils.findRequiredViewAsType(source, R.id.llButton, "field 'llButton'", LinearLayout.class);
    target.airport_redirect_CardLayout = Utils.findRequiredViewAsType(source, R.id.airport_redirect_CardLayout, "field 'airport_redirect_CardLayout'", LinearLayout.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
  }

  /**
   * CallSuper obliges any subclass that overrides unbind to call this version so the fields are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be cleared before the views are released through the copy.
    SearchLocationActivity target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on its views; the activity must not use these
    // fields after unbind, or it will hit null references.
    target.ivBackButton = null;
    target.location = null;
    target.tvPickup = null;
    target.ivCurrentLoc = null;
    target.seperator = null;
    target.imgPickup = null;
    target.imgDrop = null;
    target.llDrop = null;
    target.llPickUp = null;
    target.llMidWayPoint1 = null;
    target.etMidWayPoint1 = null;
    target.ivMidWayOptionRemove1 = null;
    target.llMidWayPoint2 = null;
    target.etMidWayPoint2 = null;
    target.ivMidWayOptionRemove2 = null;
    target.ivAddMidwayPoint = null;
    target.list = null;
    target.airContainer = null;
    target.recentContainer = null;
    target.meruSpotContainer = null;
    target.favContainer = null;
    target.recentContainerLabel = null;
    target.meruSpotContainerLabel = null;
    target.favContainerLabel = null;
    target.chooseLocation = null;
    target.seperator_new = null;
    target.btnChooseLocation = null;
    target.progressBar = null;
    target.btnSeeMore = null;
    target.btnMeruSpot = null;
    target.llButton = null;
    target.airport_redirect_CardLayout = null;
    target.btnContinue = null;
  }
}
