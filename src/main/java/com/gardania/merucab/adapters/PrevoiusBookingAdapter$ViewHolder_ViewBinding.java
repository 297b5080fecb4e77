/*
 * Binds each view field of the past-booking row holder to its view inside an inflated row, and
 * later releases them. The constructor looks up every id once in the given source view and stores
 * the result on the holder. unbind then drops the holder reference and nulls every field the
 * constructor set, and it can succeed only once per binding object.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

/**
 * Implements ButterKnife's Unbinder so the binding can be released; ButterKnife.bind in the
 * holder's constructor finds and builds this class by its generated name.
 */
public class PrevoiusBookingAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is set in the constructor and cleared by unbind, which uses the null
   * to detect a second call.
   */
  private PrevoiusBookingAdapter.ViewHolder target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is missing from source or the
   * view has a different type, the ButterKnife utility throws, and the quoted field description
   * goes into that error. A layout change that drops any of these ids therefore fails as soon as a
   * row is bound.
   */
  @UiThread
  public PrevoiusBookingAdapter$ViewHolder_ViewBinding(PrevoiusBookingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.fromAddress = Utils.findRequiredViewAsType(source, R.id.fromAddress, "field 'fromAddress'", TextView.class);
    target.llMidPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidPoint1, "field 'llMidPoint1'", LinearLayout.class);
    target.tvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1Address, "field 'tvMidPoint1Address'", TextView.class);
    target.llMidPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidPoint2, "field 'llMidPoint2'", LinearLayout.class);
    target.tvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
    // sepLocation is declared as a plain View, so the untyped lookup is used and no class check is
    // made.
    target.sepLocation = Utils.findRequiredView(source, R.id.sepLocation, "field 'sepLocation'");
    target.toAddress = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddress'", TextView.class);
    target.brand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brand'", TextView.class);
    target.receipt = Utils.findRequiredViewAsType(source, R.id.receipt, "field 'receipt'", TextView.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
    target.imgWatch = Utils.findRequiredViewAsType(source, R.id.imgWatch, "field 'imgWatch'", ImageView.class);
    target.imgDistance = Utils.findRequiredViewAsType(source, R.id.imgDistance, "field 'imgDistance'", ImageView.class);
    // Several field names differ from their ids: bottomLayout comes from id bottom as a TableRow,
    // topLayout from top, oneLayout from one, twoLayout from two, and bookingCard from
    // bookingcard.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottomLayout'", TableRow.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top, "field 'topLayout'", LinearLayout.class);
    target.oneLayout = Utils.findRequiredViewAsType(source, R.id.one, "field 'oneLayout'", LinearLayout.class);
    target.twoLayout = Utils.findRequiredViewAsType(source, R.id.two, "field 'twoLayout'", LinearLayout.class);
    target.receiptLayout = Utils.findRequiredViewAsType(source, R.id.receiptLayout, "field 'receiptLayout'", LinearLayout.class);
    target.parentRoot = Utils.findRequiredViewAsType(source, R.id.parentRoot, "field 'parentRoot'", LinearLayout.class);
    target.llDistance = Utils.findRequiredViewAsType(source, R.id.llDistance, "field 'llDistance'", LinearLayout.class);
    target.llTime = Utils.findRequiredViewAsType(source, R.id.llTime, "field 'llTime'", LinearLayout.class);
    target.txtPackageName = Utils.findRequiredViewAsType(source, R.id.txtPackageName, "field 'txtPackageName'", TextView.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.bookingCard = Utils.findRequiredViewAsType(source, R.id.bookingcard, "field 'bookingCard'", CardView.class);
    target.ivCorporate = Utils.findRequiredViewAsType(source, R.id.ivCorporate, "field 'ivCorporate'", ImageView.class);
    target.outstation_tv = Utils.findRequiredViewAsType(source, R.id.outstation_tv, "field 'outstation_tv'", TextView.class);
    target.ivReserve = Utils.findRequiredViewAsType(source, R.id.ivReserve, "field 'ivReserve'", ImageView.class);
    target.meruFly_airport_tv = Utils.findRequiredViewAsType(source, R.id.meruFly_airport_tv, "field 'meruFly_airport_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored holder is read and cleared before any field is touched, so a second call finds
    // null and throws IllegalStateException instead of running again.
    PrevoiusBookingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is set to null so the holder keeps no reference to the row's views. This
    // list must match the constructor's assignments one for one, or a view stays reachable after
    // unbinding.
    target.amount = null;
    target.date = null;
    target.fromAddress = null;
    target.llMidPoint1 = null;
    target.tvMidPoint1Address = null;
    target.llMidPoint2 = null;
    target.tvMidPoint2Address = null;
    target.sepLocation = null;
    target.toAddress = null;
    target.brand = null;
    target.receipt = null;
    target.feedback = null;
    target.txtPrice = null;
    target.txtTime = null;
    target.txtDistance = null;
    target.imgWatch = null;
    target.imgDistance = null;
    target.bottomLayout = null;
    target.topLayout = null;
    target.oneLayout = null;
    target.twoLayout = null;
    target.receiptLayout = null;
    target.parentRoot = null;
    target.llDistance = null;
    target.llTime = null;
    target.txtPackageName = null;
    target.feedbackLayout = null;
    target.parent = null;
    target.bookingCard = null;
    target.ivCorporate = null;
    target.outstation_tv = null;
    target.ivReserve = null;
    target.meruFly_airport_tv = null;
  }
}
