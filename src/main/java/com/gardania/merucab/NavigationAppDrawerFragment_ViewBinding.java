/*
 * Fills the drawer fragment's six view fields by looking each id up under a given root view and
 * casting it to the field's type, and clears them again on unbind. The constructor runs on the UI
 * thread once the drawer layout is inflated, because each lookup is required and fails if the id
 * is missing or has another type.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationAppDrawerFragment_ViewBinding implements Unbinder {
  private NavigationAppDrawerFragment target;

  @UiThread
  public NavigationAppDrawerFragment_ViewBinding(NavigationAppDrawerFragment target,
      View source) {
    this.target = target;

    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", LinearLayout.class);
    target.profile_name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profile_name'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", ListView.class);
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profilePic, "field 'profilePic'", ImageView.class);
    target.rlProfileImage = Utils.findRequiredViewAsType(source, R.id.rlProfileImage, "field 'rlProfileImage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationAppDrawerFragment target = this.target;
    // A second unbind throws because target is cleared on the first; the fields are then set to
    // null so the fragment no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTop = null;
    target.profile_name = null;
    target.mRecyclerView = null;
    target.mobileNumber = null;
    target.profilePic = null;
    target.rlProfileImage = null;
  }
}
