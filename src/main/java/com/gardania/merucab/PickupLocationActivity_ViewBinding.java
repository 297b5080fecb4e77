/*
 * Binds about 130 views from a PickupLocationActivity layout to the activity's fields, then
 * releases them. The constructor finds each view by its resource id under one root view, casts it
 * to the field's declared type, and stores it straight into the activity's field. unbind() clears
 * every one of those fields and drops the link to the activity. The order of calls is: construct
 * once after the activity's layout is in place, use the fields, then call unbind exactly once. A
 * second unbind call fails rather than silently doing nothing.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;

/**
 * Implements ButterKnife's Unbinder, so callers that keep the returned object can release all view
 * references through one unbind() call. The only state it holds is the target activity. Between
 * construction and unbind() it writes directly to the activity's view fields, so those fields must
 * be visible from this package.
 */
public class PickupLocationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the end of the constructor until unbind(). The null value is the marker unbind()
   * checks to detect a repeated call.
   */
  private PickupLocationActivity target;

  /**
   * Convenience constructor that searches the activity's whole window. The decor view is the
   * window's top-level view, so any id in the content layout can be found. The layout must already
   * be set on the activity; otherwise the first required lookup finds nothing and the constructor
   * throws.
   */
  @UiThread
  public PickupLocationActivity_ViewBinding(PickupLocationActivity target) {
    // Delegates so that the lookup logic exists in one place. The decor view becomes the source
    // for every findRequired call in the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Does all of the binding against an explicit root view. Each lookup searches only beneath
   * source, so a root that holds just part of the layout makes the first id outside it fail. The
   * steps run top to bottom, and there is no partial success to resume from.
   */
  @UiThread
  public PickupLocationActivity_ViewBinding(PickupLocationActivity target, View source) {
    // The target is stored before any lookup. If a lookup then throws, the exception leaves the
    // constructor, so no usable binding object reaches the caller and unbind() can never run for
    // it.
    this.target = target;

    // Each findRequiredViewAsType call looks the id up under source and casts the result to the
    // given class. A missing view or a view of another type raises IllegalStateException, and the
    // quoted text, here field 'ivPickupFav', names the field in that message. Views are never left
    // null on success, which is why the activity can use these fields without null checks once
    // binding has finished.
    target.ivPickupIcon = Utils.findRequiredViewAsType(source, R.id.ivPickupIcon, "field 'ivPickupIcon'", ImageView.class);
    target.tvLabelPickup = Utils.findRequiredViewAsType(source, R.id.tvLabelPickup, "field 'tvLabelPickup'", TextView.class);
    target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
    target.ivPickupFav = Utils.findRequiredViewAsType(source, R.id.ivPickupFav, "field 'ivPickupFav'", ImageView.class);
    target.llPickupAddress = Utils.findRequiredViewAsType(source, R.id.llPickupAddress, "field 'llPickupAddress'", LinearLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.ivDropIcon = Utils.findRequiredViewAsType(source, R.id.ivDropIcon, "field 'ivDropIcon'", ImageView.class);
    target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
    target.ivDropFav = Utils.findRequiredViewAsType(source, R.id.ivDropFav, "field 'ivDropFav'", ImageView.class);
    target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
    target.dropCardView = Utils.findRequiredViewAsType(source, R.id.dropCardView, "field 'dropCardView'", CardView.class);
    target.llBeforeDrop = Utils.findRequiredViewAsType(source, R.id.llBeforeDrop, "field 'llBeforeDrop'", LinearLayout.class);
    target.dropAirportLayout = Utils.findRequiredViewAsType(source, R.id.dropAirportLayout, "field 'dropAirportLayout'", RelativeLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.llTotal, "field 'llTotal'", LinearLayout.class);
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.llTopLayout, "field 'llTopLayout'", LinearLayout.class);
    // A ListView, unlike the RecyclerViews bound further down. The class argument, not the field
    // name, decides which type the found view is checked against.
    target.polyPlaces = Utils.findRequiredViewAsType(source, R.id.polyPlaces, "field 'polyPlaces'", ListView.class);
    target.locationActivityMain = Utils.findRequiredViewAsType(source, R.id.location_activity_main, "field 'locationActivityMain'", RelativeLayout.class);
    target.ivCurrentLoc = Utils.findRequiredViewAsType(source, R.id.ivCurrentLoc, "field 'ivCurrentLoc'", ImageView.class);
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.ivCurrentLocation, "field 'ivCurrentLocation'", ImageView.class);
    target.ivCurrentLocationDrawer = Utils.findRequiredViewAsType(source, R.id.ivCurrentLocationDrawer, "field 'ivCurrentLocationDrawer'", ImageView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", LinearLayout.class);
    // The root is checked as a ScrollView here. A layout change that wraps the content in another
    // container type would make this line throw instead of binding.
    target.bottom_sheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottom_sheet'", ScrollView.class);
    target.llServices = Utils.findRequiredViewAsType(source, R.id.llServices, "field 'llServices'", LinearLayout.class);
    // One of the three RecyclerView fields, alongside cabListView and airport_banner_recyclerView.
    // Binding only attaches the view; adapters and layout managers are not set anywhere in this
    // class.
    target.recyclerViewProducts = Utils.findRequiredViewAsType(source, R.id.recyclerViewProducts, "field 'recyclerViewProducts'", RecyclerView.class);
    target.llProduct = Utils.findRequiredViewAsType(source, R.id.llProduct, "field 'llProduct'", LinearLayout.class);
    target.cabListView = Utils.findRequiredViewAsType(source, R.id.cabListView, "field 'cabListView'", RecyclerView.class);
    target.llCabList = Utils.findRequiredViewAsType(source, R.id.llCabList, "field 'llCabList'", LinearLayout.class);
    // findRequiredView returns a plain View with no cast. Any widget type under this id is
    // accepted, and only a missing id fails.
    target.space = Utils.findRequiredView(source, R.id.space, "field 'space'");
    target.cardViewBottom = Utils.findRequiredViewAsType(source, R.id.cardViewBottom, "field 'cardViewBottom'", CardView.class);
    target.cardViewMeruReserve = Utils.findRequiredViewAsType(source, R.id.cardViewMeruReserve, "field 'cardViewMeruReserve'", CardView.class);
    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
    // The first of three CoordinatorLayout fields; cordContact and cordPicker are bound later.
    // Each one is looked up by its own id, so they are separate views even though the types match.
    target.cord = Utils.findRequiredViewAsType(source, R.id.cord, "field 'cord'", CoordinatorLayout.class);
    target.book_later = Utils.findRequiredViewAsType(source, R.id.book_later, "field 'book_later'", Button.class);
    // Like space, sep is bound as an untyped View, so its layout element can change type without
    // touching this line.
    target.sep = Utils.findRequiredView(source, R.id.sep, "field 'sep'");
    target.book_now = Utils.findRequiredViewAsType(source, R.id.book_now, "field 'book_now'", Button.class);
    target.tvLocationMsg = Utils.findRequiredViewAsType(source, R.id.tvLocationMsg, "field 'tvLocationMsg'", TextView.class);
    target.btnLocationEnable = Utils.findRequiredViewAsType(source, R.id.btnLocationEnable, "field 'btnLocationEnable'", Button.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.llLocation, "field 'llLocation'", LinearLayout.class);
    // The class argument fixes the checked type for each field. For example, imgNoCabs is checked
    // as a LinearLayout and llNoCabs as a CardView, so the layout has to declare exactly those
    // types under these ids.
    target.imgNoCabs = Utils.findRequiredViewAsType(source, R.id.imgNoCabs, "field 'imgNoCabs'", LinearLayout.class);
    target.llNoCabs = Utils.findRequiredViewAsType(source, R.id.llNoCabs, "field 'llNoCabs'", CardView.class);
    target.cardWeather = Utils.findRequiredViewAsType(source, R.id.cardWeather, "field 'cardWeather'", CardView.class);
    target.cardWeatherToggle = Utils.findRequiredViewAsType(source, R.id.cardWeatherToggle, "field 'cardWeatherToggle'", CardView.class);
    target.ivWeatherToggle = Utils.findRequiredViewAsType(source, R.id.ivWeatherToggle, "field 'ivWeatherToggle'", ImageView.class);
    target.ivWeatherIcon = Utils.findRequiredViewAsType(source, R.id.ivWeatherIcon, "field 'ivWeatherIcon'", ImageView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    target.tvWeatherDesc = Utils.findRequiredViewAsType(source, R.id.tvWeatherDesc, "field 'tvWeatherDesc'", TextView.class);
    target.upcomingCardLayout = Utils.findRequiredViewAsType(source, R.id.upcomingCardLayout, "field 'upcomingCardLayout'", LinearLayout.class);
    // The field name and the id differ here: the view with id upcomingCardView is stored in
    // bookingCard. The quoted field text follows the field, so an error message would say
    // bookingCard while the layout file uses upcomingCardView.
    target.bookingCard = Utils.findRequiredView(source, R.id.upcomingCardView, "field 'bookingCard'");
    target.headerPick = Utils.findRequiredViewAsType(source, R.id.headerPick, "field 'headerPick'", TextView.class);
    target.lblTrip = Utils.findRequiredViewAsType(source, R.id.lblTrip, "field 'lblTrip'", TextView.class);
    target.tvUpcomingDateandTime = Utils.findRequiredViewAsType(source, R.id.tvUpcomingDateandTime, "field 'tvUpcomingDateandTime'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tvTripType, "field 'tvTripType'", TextView.class);
    target.tvOtp = Utils.findRequiredViewAsType(source, R.id.tvOtp, "field 'tvOtp'", TextView.class);
    target.otpLayout = Utils.findRequiredViewAsType(source, R.id.otpLayout, "field 'otpLayout'", LinearLayout.class);
    target.ivCorporate = Utils.findRequiredViewAsType(source, R.id.ivCorporate, "field 'ivCorporate'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", ImageView.class);
    target.tvLblPickup = Utils.findRequiredViewAsType(source, R.id.tvLblPickup, "field 'tvLblPickup'", TextView.class);
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.tvPickup, "field 'tvPickup'", TextView.class);
    target.llUpcomingDrop = Utils.findRequiredViewAsType(source, R.id.llUpcomingDrop, "field 'llUpcomingDrop'", LinearLayout.class);
    target.tvLblDrop = Utils.findRequiredViewAsType(source, R.id.tvLblDrop, "field 'tvLblDrop'", TextView.class);
    target.tvDrop = Utils.findRequiredViewAsType(source, R.id.tvDrop, "field 'tvDrop'", TextView.class);
    // A plain View lookup again, with no cast, so only the presence of the id is enforced.
    target.sepLocation = Utils.findRequiredView(source, R.id.sepLocation, "field 'sepLocation'");
    target.llMidPoint1Upcoming = Utils.findRequiredViewAsType(source, R.id.llMidPoint1Upcoming, "field 'llMidPoint1Upcoming'", LinearLayout.class);
    target.tvMidPoint1AddressUpcoming = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1AddressUpcoming, "field 'tvMidPoint1AddressUpcoming'", TextView.class);
    target.llMidPoint2Upcoming = Utils.findRequiredViewAsType(source, R.id.llMidPoint2Upcoming, "field 'llMidPoint2Upcoming'", LinearLayout.class);
    target.tvMidPoint2AddressUpcoming = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2AddressUpcoming, "field 'tvMidPoint2AddressUpcoming'", TextView.class);
    target.llShadow1 = Utils.findRequiredViewAsType(source, R.id.llShadow1, "field 'llShadow1'", LinearLayout.class);
    target.ivAirport = Utils.findRequiredViewAsType(source, R.id.ivAirport, "field 'ivAirport'", ImageView.class);
    target.ivDrop = Utils.findRequiredViewAsType(source, R.id.ivDrop, "field 'ivDrop'", ImageView.class);
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tvDestination, "field 'tvDestination'", TextView.class);
    target.llDropLoc = Utils.findRequiredViewAsType(source, R.id.llDropLoc, "field 'llDropLoc'", LinearLayout.class);
    target.cvDropLoc1 = Utils.findRequiredViewAsType(source, R.id.cvDropLoc1, "field 'cvDropLoc1'", CardView.class);
    // The layout ids from_image and to_image are snake_case while the fields are camelCase. The
    // mapping between them exists only in these two lines.
    target.fromImage = Utils.findRequiredViewAsType(source, R.id.from_image, "field 'fromImage'", ImageView.class);
    target.toImage = Utils.findRequiredViewAsType(source, R.id.to_image, "field 'toImage'", ImageView.class);
    target.sepCenterBottom = Utils.findRequiredViewAsType(source, R.id.sepCenterBottom, "field 'sepCenterBottom'", LinearLayout.class);
    target.serve_location = Utils.findRequiredViewAsType(source, R.id.serve_location, "field 'serve_location'", TextView.class);
    target.llShadowContact = Utils.findRequiredViewAsType(source, R.id.llShadowContact, "field 'llShadowContact'", LinearLayout.class);
    target.bubbleTextContact = Utils.findRequiredViewAsType(source, R.id.bubbleTextContact, "field 'bubbleTextContact'", TextView.class);
    target.llNoCabsContact = Utils.findRequiredViewAsType(source, R.id.llNoCabsContact, "field 'llNoCabsContact'", CardView.class);
    target.forwhom = Utils.findRequiredViewAsType(source, R.id.forwhom, "field 'forwhom'", TextView.class);
    // opt_me, opt_recent and opt_other are checked as ImageButton. A plain ImageView under any of
    // these ids fails the cast, even though ImageButton is a subclass of ImageView.
    target.opt_me = Utils.findRequiredViewAsType(source, R.id.opt_me, "field 'opt_me'", ImageButton.class);
    target.txtMe = Utils.findRequiredViewAsType(source, R.id.txtMe, "field 'txtMe'", TextView.class);
    target.me = Utils.findRequiredViewAsType(source, R.id.me, "field 'me'", LinearLayout.class);
    target.opt_recent = Utils.findRequiredViewAsType(source, R.id.opt_recent, "field 'opt_recent'", ImageButton.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactName'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", LinearLayout.class);
    target.opt_other = Utils.findRequiredViewAsType(source, R.id.opt_other, "field 'opt_other'", ImageButton.class);
    target.txtOther = Utils.findRequiredViewAsType(source, R.id.txtOther, "field 'txtOther'", TextView.class);
    target.others = Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", LinearLayout.class);
    target.smsText = Utils.findRequiredViewAsType(source, R.id.smsText, "field 'smsText'", TextView.class);
    target.contentOther = Utils.findRequiredViewAsType(source, R.id.contentOther, "field 'contentOther'", LinearLayout.class);
    target.cardSettingContact = Utils.findRequiredViewAsType(source, R.id.cardSettingContact, "field 'cardSettingContact'", CardView.class);
    target.settingLayoutContact = Utils.findRequiredViewAsType(source, R.id.settingLayoutContact, "field 'settingLayoutContact'", RelativeLayout.class);
    // The id bottom_sheetContact maps to the field bottomSheetContact. It is checked as a
    // LinearLayout, while bottom_sheet above is a ScrollView.
    target.bottomSheetContact = Utils.findRequiredViewAsType(source, R.id.bottom_sheetContact, "field 'bottomSheetContact'", LinearLayout.class);
    target.cordContact = Utils.findRequiredViewAsType(source, R.id.cordContact, "field 'cordContact'", CoordinatorLayout.class);
    target.newTvPickupAddress = Utils.findRequiredViewAsType(source, R.id.newTvPickupAddress, "field 'newTvPickupAddress'", TextView.class);
    target.ivPickupFavNew = Utils.findRequiredViewAsType(source, R.id.ivPickupFavNew, "field 'ivPickupFavNew'", ImageView.class);
    target.newLlHeader = Utils.findRequiredViewAsType(source, R.id.newLlHeader, "field 'newLlHeader'", LinearLayout.class);
    target.polyPlacesLayout = Utils.findRequiredViewAsType(source, R.id.polyPlacesLayout, "field 'polyPlacesLayout'", LinearLayout.class);
    target.newCardView = Utils.findRequiredViewAsType(source, R.id.newCardView, "field 'newCardView'", LinearLayout.class);
    target.newTvDropAddress = Utils.findRequiredViewAsType(source, R.id.newTvDropAddress, "field 'newTvDropAddress'", TextView.class);
    target.ivDropFavNew = Utils.findRequiredViewAsType(source, R.id.ivDropFavNew, "field 'ivDropFavNew'", ImageView.class);
    target.newDropCardView = Utils.findRequiredViewAsType(source, R.id.newDropCardView, "field 'newDropCardView'", LinearLayout.class);
    target.newLlDropHeader = Utils.findRequiredViewAsType(source, R.id.newLlDropHeader, "field 'newLlDropHeader'", LinearLayout.class);
    target.newTvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.newTvMidPoint1Address, "field 'newTvMidPoint1Address'", TextView.class);
    target.newMidPoint1CardView = Utils.findRequiredViewAsType(source, R.id.newMidPoint1CardView, "field 'newMidPoint1CardView'", LinearLayout.class);
    target.newLlMidPoint1Header = Utils.findRequiredViewAsType(source, R.id.newLlMidPoint1Header, "field 'newLlMidPoint1Header'", LinearLayout.class);
    target.newTvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.newTvMidPoint2Address, "field 'newTvMidPoint2Address'", TextView.class);
    target.newMidPoint2CardView = Utils.findRequiredViewAsType(source, R.id.newMidPoint2CardView, "field 'newMidPoint2CardView'", LinearLayout.class);
    // The field and id both read newL1MidPoint2Header, with a digit one, unlike
    // newLlMidPoint1Header two lines above. The id and the field must match exactly as written.
    target.newL1MidPoint2Header = Utils.findRequiredViewAsType(source, R.id.newL1MidPoint2Header, "field 'newL1MidPoint2Header'", LinearLayout.class);
    target.llSchedule = Utils.findRequiredViewAsType(source, R.id.llSchedule, "field 'llSchedule'", LinearLayout.class);
    target.llAfterDrop = Utils.findRequiredViewAsType(source, R.id.llAfterDrop, "field 'llAfterDrop'", CardView.class);
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.ivProduct, "field 'ivProduct'", ImageView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.ivProductInfo = Utils.findRequiredViewAsType(source, R.id.ivProductInfo, "field 'ivProductInfo'", ImageView.class);
    target.llProductInfo = Utils.findRequiredViewAsType(source, R.id.llProductInfo, "field 'llProductInfo'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.cardViewProduct = Utils.findRequiredViewAsType(source, R.id.cardViewProduct, "field 'cardViewProduct'", CardView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.llReserveButtons = Utils.findRequiredViewAsType(source, R.id.llReserveButtons, "field 'llReserveButtons'", LinearLayout.class);
    target.btnReserveBook = Utils.findRequiredViewAsType(source, R.id.btnReserveBook, "field 'btnReserveBook'", Button.class);
    target.btnAddRides = Utils.findRequiredViewAsType(source, R.id.btnAddRides, "field 'btnAddRides'", Button.class);
    target.cordPicker = Utils.findRequiredViewAsType(source, R.id.cordPicker, "field 'cordPicker'", CoordinatorLayout.class);
    target.bottom_sheetPicker = Utils.findRequiredViewAsType(source, R.id.bottom_sheetPicker, "field 'bottom_sheetPicker'", LinearLayout.class);
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tvScheduleTime, "field 'tvScheduleTime'", TextView.class);
    // The cast target is the app's own SingleDateAndTimePicker. The layout must declare that
    // class, or a subclass of it, under this id, otherwise this lookup throws.
    target.single_day_picker = Utils.findRequiredViewAsType(source, R.id.single_day_picker, "field 'single_day_picker'", SingleDateAndTimePicker.class);
    target.confirmSchedule = Utils.findRequiredViewAsType(source, R.id.confirmSchedule, "field 'confirmSchedule'", Button.class);
    target.ivBackButton = Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
    target.ivCallCC = Utils.findRequiredViewAsType(source, R.id.ivCallCC, "field 'ivCallCC'", ImageView.class);
    target.airport_banner_recyclerView = Utils.findRequiredViewAsType(source, R.id.airport_banner_recyclerView, "field 'airport_banner_recyclerView'", RecyclerView.class);
    // The last lookup. Reaching the end of the constructor means every listed id was found with a
    // matching type. If any earlier line throws, the fields assigned before it keep their views
    // and the later fields are not assigned by this call.
    target.tv_now = Utils.findRequiredViewAsType(source, R.id.tv_now, "field 'tv_now'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local once, so the guard and all of the nulling below act on the same
    // reference after this.target is cleared.
    PickupLocationActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException. Callers must
    // therefore call unbind() exactly once per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference to the activity is cleared before the fields are cleared. From this
    // point, any later unbind() call is already rejected even while the nulling below is still
    // running.
    this.target = null;

    // Each field set in the constructor is set back to null, in the same order, so the list stays
    // easy to compare with the constructor. After this, reading any of these fields in the
    // activity returns null, and code that dereferences them would throw NullPointerException.
    target.ivPickupIcon = null;
    target.tvLabelPickup = null;
    target.tvPickupAddress = null;
    target.ivPickupFav = null;
    target.llPickupAddress = null;
    target.cardView = null;
    target.ivDropIcon = null;
    target.tvDropAddress = null;
    target.ivDropFav = null;
    target.llDrop = null;
    target.dropCardView = null;
    target.llBeforeDrop = null;
    target.dropAirportLayout = null;
    target.rlMap = null;
    target.llTotal = null;
    target.llTopLayout = null;
    target.polyPlaces = null;
    target.locationActivityMain = null;
    target.ivCurrentLoc = null;
    target.ivCurrentLocation = null;
    target.ivCurrentLocationDrawer = null;
    target.locationLayout = null;
    target.bottom_sheet = null;
    target.llServices = null;
    target.recyclerViewProducts = null;
    target.llProduct = null;
    target.cabListView = null;
    target.llCabList = null;
    // Untyped fields such as space, sep and sepLocation are cleared the same way as the typed
    // ones. There is no distinction once they are bound.
    target.space = null;
    target.cardViewBottom = null;
    target.cardViewMeruReserve = null;
    target.fragment = null;
    target.cord = null;
    target.book_later = null;
    target.sep = null;
    target.book_now = null;
    target.tvLocationMsg = null;
    target.btnLocationEnable = null;
    target.llLocation = null;
    target.imgNoCabs = null;
    target.llNoCabs = null;
    target.cardWeather = null;
    target.cardWeatherToggle = null;
    target.ivWeatherToggle = null;
    target.ivWeatherIcon = null;
    target.tvTemperature = null;
    target.tvCity = null;
    target.tvWeatherDesc = null;
    target.upcomingCardLayout = null;
    // Clears the field that holds the upcomingCardView view. Both the lookup and this line use the
    // field name, not the id.
    target.bookingCard = null;
    target.headerPick = null;
    target.lblTrip = null;
    target.tvUpcomingDateandTime = null;
    target.tvTripType = null;
    target.tvOtp = null;
    target.otpLayout = null;
    target.ivCorporate = null;
    target.imgClose = null;
    target.tvLblPickup = null;
    target.tvPickup = null;
    target.llUpcomingDrop = null;
    target.tvLblDrop = null;
    target.tvDrop = null;
    target.sepLocation = null;
    target.llMidPoint1Upcoming = null;
    target.tvMidPoint1AddressUpcoming = null;
    target.llMidPoint2Upcoming = null;
    target.tvMidPoint2AddressUpcoming = null;
    target.llShadow1 = null;
    target.ivAirport = null;
    target.ivDrop = null;
    target.tvDestination = null;
    target.llDropLoc = null;
    target.cvDropLoc1 = null;
    target.fromImage = null;
    target.toImage = null;
    target.sepCenterBottom = null;
    target.serve_location = null;
    target.llShadowContact = null;
    target.bubbleTextContact = null;
    target.llNoCabsContact = null;
    target.forwhom = null;
    // The three ImageButton option fields are nulled together with their label and container
    // fields.
    target.opt_me = null;
    target.txtMe = null;
    target.me = null;
    target.opt_recent = null;
    target.contactName = null;
    target.contact = null;
    target.opt_other = null;
    target.txtOther = null;
    target.others = null;
    target.smsText = null;
    target.contentOther = null;
    target.cardSettingContact = null;
    target.settingLayoutContact = null;
    target.bottomSheetContact = null;
    target.cordContact = null;
    target.newTvPickupAddress = null;
    target.ivPickupFavNew = null;
    target.newLlHeader = null;
    target.polyPlacesLayout = null;
    target.newCardView = null;
    target.newTvDropAddress = null;
    target.ivDropFavNew = null;
    target.newDropCardView = null;
    target.newLlDropHeader = null;
    target.newTvMidPoint1Address = null;
    target.newMidPoint1CardView = null;
    target.newLlMidPoint1Header = null;
    target.newTvMidPoint2Address = null;
    target.newMidPoint2CardView = null;
    target.newL1MidPoint2Header = null;
    target.llSchedule = null;
    target.llAfterDrop = null;
    target.ivProduct = null;
    target.tvProductName = null;
    target.ivProductInfo = null;
    target.llProductInfo = null;
    target.llBottom = null;
    target.cardViewProduct = null;
    target.llButtons = null;
    target.llReserveButtons = null;
    target.btnReserveBook = null;
    target.btnAddRides = null;
    target.cordPicker = null;
    target.bottom_sheetPicker = null;
    target.tvScheduleTime = null;
    // Clears the custom picker reference. Any state held inside the picker itself is not reset by
    // this line, only the activity's field.
    target.single_day_picker = null;
    target.confirmSchedule = null;
    target.ivBackButton = null;
    target.ivCallCC = null;
    target.airport_banner_recyclerView = null;
    // The last field, matching the last lookup in the constructor. Adding a binding means adding a
    // line both there and here, or the new field will keep its view after unbind().
    target.tv_now = null;
  }
}
