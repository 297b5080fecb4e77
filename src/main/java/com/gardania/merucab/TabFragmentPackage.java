/*
 * Lists rental packages as expandable cards in a vertical LinearLayout, with a horizontal offers
 * strip after the last card. onAttach restores the package list, the offers and the showFares flag
 * from the arguments. onCreateView renders at most four cards and, when there are four or more,
 * adds a see-more button that re-renders the full list. A tap goes through PackageClickListener
 * and ExpandRunnable, which call collapseOthers, expandCard and updateToggleState. Each card's
 * toggle ImageView holds an Integer tag that records its state: 2 means expanded, 1 and 0 mean
 * collapsed with dark or grey text. The shared clickLocked flag keeps taps from overlapping.
 */
package com.gardania.merucab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bitmap.cache.ImageLoader;

import com.gardania.merucab.adapters.OffersAdapter;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

import java.util.ArrayList;

/**
 * Fragment that displays the list of available packages.
 */
public class TabFragmentPackage extends Fragment {

    private static final String TAG = TabFragmentPackage.class.getSimpleName();
    /**
     * Screen and event name passed to Analytics in onCreateView and onBackPressed.
     */
    private static final String fragmentId = "TabFragment1";
    @BindView(R.id.expListView)
    LinearLayout listView;
    /**
     * The full list from the arguments. The see-more label and its size check read this list, not
     * the shorter list that was rendered.
     */
    ArrayList<FareDetails> packages;
    ArrayList<Offer> offers;
    /**
     * Both pre-Lollipop layout listeners write to this field, so it holds whichever card or dialog
     * height was measured last. It is only used to compute a corner radius.
     */
    int cardHeight = 0;
    /**
     * PackageClickListener sets it. ExpandRunnable clears it and so does expandCard's animation
     * end. While it is true, card taps are ignored.
     */
    boolean clickLocked = false;
    /**
     * Holds the most recent expand animation; each expandCard call replaces it.
     */
    ValueAnimator animator;
    /**
     * Defaults to true when the fragment has no arguments. When false, cards show no prices and no
     * toggle, and expanded details stay hidden.
     */
    private Boolean showFares = true;
    /**
     * Each showTermsDialog call replaces this with a new dialog, and the OK button reads the field
     * at tap time.
     */
    private CustomDialog termsDialog;

    /**
     * The non-default constructor takes the package list, the offers and whether fares are
     * visible. They are kept in the arguments, which onAttach reads, so a fragment recreated
     * through the empty constructor gets them back.
     */
    @SuppressLint("ValidFragment")
    public TabFragmentPackage(ArrayList<FareDetails> packages,
                              ArrayList<Offer> offers, boolean showFares) {
        Bundle args = new Bundle();
        args.putSerializable("Packages", packages);
        args.putSerializable("Offers", offers);
        args.putBoolean("ShowFares", showFares);
        setArguments(args);
    }

    public TabFragmentPackage() {
    }

    /**
     * Tags the view with the parsed Uri, then asks the host's app component for the bitmap. It
     * sets the image only if a bitmap comes back at once. Any exception, including a failed cast
     * of the host activity, is logged by its message and swallowed.
     */
    private void loadImage(String url, ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri imageUri = Uri.parse(url);
                imageView.setTag(imageUri);
                if (imageUri != null) {
                    Bitmap downloadedBitmap = ((BookPackagesActivity) getActivity())
                            .getAppComponent().getBitmap(new ImageLoader.ImageRequest(imageUri,
                                    imageView, url), false);
                    if (downloadedBitmap != null) {
                        imageView.setImageBitmap(downloadedBitmap);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Hides the details at once, without animation, and switches the card between its two
     * collapsed looks based on the toggle tag. Tag 2 (expanded) becomes tag 1 with dark text, and
     * any other tag becomes tag 0 with grey text. The toggle must already carry an Integer tag;
     * collapseOthers sets 0 before calling. Example: an expanded card tapped again (tag 2) ends as
     * tag 1 with dark text, while every other card forced to tag 0 ends as tag 0 in grey.
     */
    final void updateToggleState(final LinearLayout detailsLayout, RelativeLayout headerParent,
                                 LinearLayout packageParent, LinearLayout packageName, TextView timeHours, TextView distance,
                                 TextView priceTk, TextView price, TextView packageNameTxt, ImageView image) {
        detailsLayout.invalidate();
        detailsLayout.setVisibility(View.GONE);
        // setTag(int) autoboxes to Integer, so equals(2) matches only a tag that was stored as the
        // int 2.
        if (image.getTag().equals(2)) {
            timeHours.setTextColor(getResources().getColor(R.color.meru_black4));
            packageNameTxt.setTextColor(getResources().getColor(R.color.meru_black4));
            distance.setTextColor(getResources().getColor(R.color.meru_black4));
            priceTk.setTextColor(getResources().getColor(R.color.black_color));
            price.setTextColor(getResources().getColor(R.color.black_color));
            image.setImageResource(R.drawable.weather_toggle_down);
            image.setTag(1);
        } else {
            timeHours.setTextColor(getResources().getColor(R.color.meru_light_grey));
            packageNameTxt.setTextColor(getResources().getColor(R.color.meru_light_grey));
            distance.setTextColor(getResources().getColor(R.color.meru_light_grey));
            priceTk.setTextColor(getResources().getColor(R.color.meru_light_grey));
            price.setTextColor(getResources().getColor(R.color.meru_light_grey));
            // Both branches show the down arrow; only the text colour and the tag differ.
            image.setImageResource(R.drawable.weather_toggle_down);
            image.setTag(0);
        }
    }

    /**
     * Grows the details layout's height from 0 to its current layout height, then restyles the
     * header as selected. On the animation's end, it marks the card expanded with tag 2 and the up
     * arrow, and releases the click lock. While the animation runs, the details layout is still
     * GONE; it becomes visible only at the end, and only if fares are shown.
     */
    final void expandCard(final LinearLayout detailsLayout, RelativeLayout headerParent,
                          LinearLayout packageParent, LinearLayout packageName, TextView timeHours, TextView distance,
                          TextView priceTk, TextView price, TextView packageNameTxt, ImageView image) {
        detailsLayout.invalidate();
        // The end value is the height stored in the layout params, which may be a constant rather
        // than pixels. The last update sets exactly the end value, so the params finish at the
        // original height. Example: for WRAP_CONTENT (-2), the animation steps 0, -1, -2 and ends
        // as -2.
        animator = createHeightAnimator(0, detailsLayout.getLayoutParams().height, detailsLayout);
        // This overrides the 500 ms default set in createHeightAnimator.
        animator.setDuration(100);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With fares hidden, the details never open and the toggle is hidden. The tag
                // still becomes 2.
                if (showFares) {
                    detailsLayout.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
                // ExpandRunnable has usually cleared the lock already. Clearing it here keeps the
                // flag false after the animation however this method was reached.
                clickLocked = false;
                timeHours.setTextColor(getResources().getColor(R.color.meru_black4));
                packageNameTxt.setTextColor(getResources().getColor(R.color.meru_black4));
                distance.setTextColor(getResources().getColor(R.color.meru_black4));
                priceTk.setTextColor(getResources().getColor(R.color.black_color));
                price.setTextColor(getResources().getColor(R.color.black_color));
                image.setImageResource(R.drawable.weather_toggle_up);
                // ExpandRunnable and updateToggleState read this tag to tell an expanded card from
                // a collapsed one.
                image.setTag(2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Inflates the terms layout into a cancelable CustomDialog sized to wrap its content, and
     * wires the OK button to cancel it. The dialog is shown only while the host activity is not
     * finishing.
     */
    private void showTermsDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View exportDialogView = factory.inflate(
                R.layout.package_term_conditions, null);
        Button btnYes = (Button) exportDialogView.findViewById(R.id.btnYes);
        final CardView cardView = (CardView) exportDialogView.findViewById(R.id.mainCard);
        btnYes.setText("OK");
        termsDialog = new CustomDialog(getActivity(),
                exportDialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        termsDialog.setCancelable(true);
        // Before Lollipop the card gets compat padding. Once it has been laid out for the first
        // time, its corner radius is set to one eighth of its height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardView.setUseCompatPadding(true);
            cardView.setPreventCornerOverlap(false);
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = cardView.getHeight();
                    // The listener removes itself, so the radius is computed once from the first
                    // measured height.
                    cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // This is integer division before conversion to a float radius. Example: a 244
                    // px card gives 244 / 8 = 30.
                    cardView.setRadius(cardHeight / 8);
                }
            });
        }
        if (termsDialog != null && termsDialog.isShowing()) {
            termsDialog.dismiss();
        }
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.cancel();
            }
        });
        // Showing a dialog for an activity that is finishing can throw a window token exception,
        // so the show is skipped then.
        if (!getActivity().isFinishing()) {
            termsDialog.show();
        }
    }

    /**
     * Builds an int animator from fromHeight to toHeight. Each frame writes the animated value
     * into the target's layout params, and reassigning the params requests a new layout. The
     * default duration is 500 ms; callers may override it before starting.
     */
    private ValueAnimator createHeightAnimator(int fromHeight, int toHeight, final LinearLayout targetLayout) {
        ValueAnimator anim = ValueAnimator.ofInt(fromHeight, toHeight);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetLayout.getLayoutParams();
                layoutParams.height = height;
                targetLayout.setLayoutParams(layoutParams);
            }
        });
        return anim;
    }

    /**
     * Clears the container and inflates one card per package. Fares are filled in as the host's
     * rupee symbol plus the floored amount, and each card starts collapsed, grey and flat. After
     * the last card it appends the offers strip and, if isSeeMore is set and the full list has
     * more than four packages, a see-more button. A null or empty list leaves the container empty,
     * without the offers view.
     */
    public void renderPackages(ArrayList<FareDetails> packages,
                               boolean isSeeMore) {
        listView.removeAllViews();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                final FareDetails packageDO = packages.get(i);
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root drops the XML root's layout params, so addView gives
                // the card default LinearLayout params.
                View convertView = inflater.inflate(R.layout.package_card_parent, null);
                RelativeLayout headerParent = (RelativeLayout) convertView.findViewById
                        (R.id.parentRoot);
                LinearLayout packageParent = (LinearLayout) convertView.findViewById
                        (R.id.packageParent);
                LinearLayout packageName = (LinearLayout) convertView
                        .findViewById(R.id.packageNameLayout);
                final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
                final LinearLayout rootLayout = (LinearLayout) convertView.findViewById
                        (R.id.rootLayout);
                final CardView packageCard = (CardView) convertView.findViewById(R.id.packageCard);
                TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                TextView txtPackageName = (TextView) convertView.findViewById(R.id.txtPackageName);
                TextView txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
                TextView txtPriceTk = (TextView) convertView.findViewById(R.id.txtPrice_tk);
                TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
                TextView termsConditions = (TextView) convertView.findViewById
                        (R.id.package_terms_conditions);
                SpannableString spannableString = new SpannableString(getString(R
                        .string.package_terms_conditions));
                // The underline spans the whole string, from index 0 to its length.
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString
                                .length(),
                        0);
                AppLogger
                        .log("spannableString@@@@@@@@", "length:" + spannableString.length());
                termsConditions.setText(spannableString);
                // Pre-Lollipop cards get compat padding and a corner radius of a quarter of their
                // first measured height. Example: a 120 px card gets radius 30. Every card's
                // listener writes the shared cardHeight field.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    packageCard.setUseCompatPadding(true);
                    packageCard.setPreventCornerOverlap(false);
                    packageCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            cardHeight = packageCard.getHeight();
                            packageCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            packageCard.setRadius(cardHeight / 4);
                        }
                    });
                }
                // Cards start with their details GONE. ExpandRunnable treats GONE as the signal to
                // expand rather than toggle.
                rootLayout.setVisibility(View.GONE);
                final TextView txtAdditionalFareValue = (TextView) convertView.findViewById
                        (R.id.txtAdditionalFareValue);
                TextView txtAfter1 = (TextView) convertView.findViewById
                        (R.id.txtAfter1);
                TextView txtAdditionalFareHrValue = (TextView)
                        convertView.findViewById
                                (R.id.txtAdditionalFareHrValue);
                TextView txtAfter2 = (TextView) convertView.findViewById
                        (R.id.txtAfter2);
                final ImageView image = (ImageView) convertView.findViewById(R.id.ivToggle);
                // These are the unselected background and zero elevation. ExpandRunnable switches
                // the card to the light background and elevation 8 when it is tapped.
                layout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.cablist_round_bkg_grey));
                packageCard.setCardElevation(0);
                // Floor followed by round gives a whole number printed without decimals, because
                // Math.round(double) returns a long. Example: an additionalKmFare of 12.75 shows
                // as the symbol, a space and 12.
                txtAdditionalFareValue.setText(String.valueOf(((BookPackagesActivity)
                        getActivity()).rupeeSymbol) + " " + Math.round(Math.floor(packageDO
                        .additionalKmFare)));
                txtAdditionalFareHrValue.setText(String.valueOf(((BookPackagesActivity)
                        getActivity()).rupeeSymbol) + " " + Math.round(Math.floor(packageDO
                        .additionalHourFare)));
                txtAfter1.setText("Additional fare per km after " + packageDO
                        .baseKm + " km");
                txtAfter2.setText("Additional fare per hour after " + packageDO
                        .baseRideTime + " hours");
                // Both price views show the same floored base fare.
                txtPriceTk.setText(String.valueOf(((BookPackagesActivity) getActivity())
                        .rupeeSymbol) + " " +
                        Math.round(Math.floor
                                (packageDO.baseFare)));
                txtPrice.setText(String.valueOf(((BookPackagesActivity) getActivity()).rupeeSymbol) +
                        " " +
                        Math.round(Math.floor(packageDO.baseFare)));
                // A package with a name shows only the name row. One without a name shows its base
                // hours and kilometres instead.
                if (!TextUtils.isEmpty(packageDO.packageName)) {
                    packageParent.setVisibility(View.GONE);
                    packageName.setVisibility(View.VISIBLE);
                    txtPackageName.setText(packageDO.packageName);
                } else {
                    packageParent.setVisibility(View.VISIBLE);
                    packageName.setVisibility(View.GONE);
                    txtTime.setText(packageDO.baseRideTime + " Hours");
                    txtDistance.setText(packageDO.baseKm + " km");
                }
                // With fares hidden, every amount is blanked and the toggle is hidden. The base km
                // and hour texts stay.
                if (!showFares) {
                    txtPriceTk.setText("");
                    txtPrice.setText("");
                    txtAdditionalFareValue.setText("");
                    txtAdditionalFareHrValue.setText("");
                    image.setVisibility(View.GONE);
                }
                // i doubles as this card's child index in listView. This holds because the offers
                // view is only added after the final card.
                convertView.setOnClickListener(new PackageClickListener(this, i, packageDO,
                        layout, packageCard, rootLayout, headerParent, packageParent, packageName,
                        txtTime, txtDistance, txtPriceTk, txtPrice, txtPackageName, image));
                termsConditions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTermsDialog();
                    }
                });
                listView.addView(convertView);
                // The offers view is added once, after the last card. This makes it the
                // container's final child, which the collapse loops skip.
                if (i == packages.size() - 1) {
                    View view = getLayoutInflater().inflate(R.layout.offers_rental, null);
                    TextView mButton = (TextView) view.findViewById
                            (R.id.btnSeeMore);
                    if (isSeeMore) {
                        // The count uses the full list, not the rendered one. Example: with 7
                        // packages and 4 shown, the label reads "See More Packages (3)".
                        mButton.setText("See More Packages (" + (this.packages.size() -
                                4) + ")");
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expanding the list clears the current choice: packageId is reset
                                // to 0 and the next button turns grey. The full list is then
                                // rebuilt with fresh, collapsed cards.
                                mButton.setVisibility(View.GONE);
                                ((BookPackagesActivity) getActivity()).bookingInfo.packageId = 0;
                                ((BookPackagesActivity) getActivity()).btnNext1
                                        .setBackground(ContextCompat.getDrawable
                                                (getActivity(), R.drawable
                                                        .round_bkg_grey_button));
                                // Passing false means the full list is rendered without a see-more
                                // button.
                                renderPackages(TabFragmentPackage.this.packages, false);
                            }
                        });
                        // isSeeMore is true only when at least four packages exist. With exactly
                        // four, there is nothing more to show, so the button stays hidden.
                        if (this.packages.size() > 4) {
                            mButton.setVisibility(View.VISIBLE);
                        } else {
                            mButton.setVisibility(View.GONE);
                        }
                    } else {
                        mButton.setVisibility(View.GONE);
                    }
                    RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R
                            .id.recyclerViewOffers);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    OffersAdapter adapterOffers = new OffersAdapter("Rental", getActivity(),
                            offers);
                    // The horizontal manager set here is the one the offers strip uses when the
                    // adapter is attached.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager
                            (getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    mRecyclerView.setAdapter(adapterOffers);
                    listView.addView(view);
                }
            }
        }
    }

    /**
     * Logs the back press with the current time, then finishes the whole host activity instead of
     * only leaving this fragment.
     */
    public void onBackPressed() {
        Analytics.logEvent(fragmentId,
                "Click", "OnBackPressed", System.currentTimeMillis());
        getActivity().finish();
    }

    /**
     * Walks every child except the last, which is the offers view. It gives each card the grey
     * background and passes it through updateToggleState. Unlike collapseOthers, it keeps the
     * existing tag and elevation. An expanded card (tag 2) therefore ends as tag 1 with dark text,
     * and the others end as tag 0 in grey.
     */
    public void collapseAllCards() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            // the last child is the offers view, not a package card
            if (i != listView.getChildCount() - 1) {
                LinearLayout layout = (LinearLayout) view.findViewById(R.id
                        .rootLayout);
                LinearLayout layout2 = (LinearLayout) view.findViewById(R.id
                        .layout);
                RelativeLayout headerParent = (RelativeLayout) view.findViewById
                        (R.id.parentRoot);
                LinearLayout packageParent = (LinearLayout) view.findViewById
                        (R.id.packageParent);
                LinearLayout packageName = (LinearLayout) view.findViewById
                        (R.id.packageNameLayout);
                TextView timeHours = (TextView) view.findViewById(R.id
                        .txtTime);
                TextView packageId = (TextView) view.findViewById(R.id
                        .txtPackageName);
                TextView distance = (TextView) view.findViewById(R.id
                        .txtDistance);
                TextView priceTk = (TextView) view.findViewById(R.id
                        .txtPrice_tk);
                TextView price = (TextView) view.findViewById(R.id
                        .txtPrice);
                ImageView image = (ImageView) view.findViewById(R.id
                        .ivToggle);
                layout2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                        .cablist_round_bkg_grey));
                updateToggleState(layout, headerParent, packageParent, packageName, timeHours,
                        distance, priceTk, price, packageId, image);
            }
        }
    }

    /**
     * With isSeemore true, every card is collapsed, including the one at position. With false, the
     * card at position is left untouched. Each collapsed card gets the grey background and zero
     * elevation, and tag 0 forces updateToggleState into its grey branch. Example: for three cards
     * plus the offers view and position 1, children 0 and 2 are collapsed, child 1 is kept and
     * child 3 is skipped.
     */
    public void collapseOthers(int position, boolean isSeemore) {
        if (isSeemore) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                // Skipping the last child keeps the offers view out of the card lookups.
                if (i != listView.getChildCount() - 1) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id
                            .rootLayout);
                    LinearLayout layout2 = (LinearLayout) view.findViewById(R.id
                            .layout);
                    CardView packageCard = (CardView) view.findViewById(R.id
                            .packageCard);
                    RelativeLayout headerParent = (RelativeLayout) view.findViewById
                            (R.id.parentRoot);
                    LinearLayout packageParent = (LinearLayout) view.findViewById
                            (R.id.packageParent);
                    LinearLayout packageName = (LinearLayout) view.findViewById
                            (R.id.packageNameLayout);
                    TextView timeHours = (TextView) view.findViewById(R.id
                            .txtTime);
                    TextView packageId = (TextView) view.findViewById(R.id
                            .txtPackageName);
                    TextView distance = (TextView) view.findViewById(R.id
                            .txtDistance);
                    TextView priceTk = (TextView) view.findViewById(R.id
                            .txtPrice_tk);
                    TextView price = (TextView) view.findViewById(R.id
                            .txtPrice);
                    ImageView image = (ImageView) view.findViewById(R.id
                            .ivToggle);
                    layout2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable
                            .cablist_round_bkg_grey));
                    packageCard.setCardElevation(0);
                    // Forcing tag 0 first makes the result grey and tag 0 whatever the card's
                    // state was before.
                    image.setTag(0);
                    updateToggleState(layout, headerParent, packageParent, packageName, timeHours,
                            distance, priceTk, price, packageId, image);
                }
            }

        } else {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                if (i != listView.getChildCount() - 1) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id
                            .rootLayout);
                    LinearLayout layout2 = (LinearLayout) view.findViewById(R.id
                            .layout);
                    CardView packageCard = (CardView) view.findViewById(R.id
                            .packageCard);
                    RelativeLayout headerParent = (RelativeLayout) view.findViewById
                            (R.id.parentRoot);
                    LinearLayout packageParent = (LinearLayout) view.findViewById
                            (R.id.packageParent);
                    LinearLayout packageName = (LinearLayout) view.findViewById
                            (R.id.packageNameLayout);
                    TextView timeHours = (TextView) view.findViewById(R.id
                            .txtTime);
                    TextView packageId = (TextView) view.findViewById(R.id
                            .txtPackageName);
                    TextView distance = (TextView) view.findViewById(R.id
                            .txtDistance);
                    TextView priceTk = (TextView) view.findViewById(R.id
                            .txtPrice_tk);
                    TextView price = (TextView) view.findViewById(R.id
                            .txtPrice);
                    ImageView image = (ImageView) view.findViewById(R.id
                            .ivToggle);
                    // The tapped card is left as it is so that ExpandRunnable reads its real
                    // visibility and tag.
                    if (i != position) {
                        layout2.setBackground(ContextCompat.getDrawable(getActivity(), R
                                .drawable
                                .cablist_round_bkg_grey));
                        packageCard.setCardElevation(0);
                        image.setTag(0);
                        updateToggleState(layout, headerParent, packageParent, packageName,
                                timeHours,
                                distance, priceTk, price, packageId, image);
                    }
                }
            }
        }
    }

    /**
     * Restores the values that the argument-taking constructor stored. Without arguments, packages
     * and offers stay null and showFares keeps its default of true.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            packages = (ArrayList<FareDetails>) getArguments().getSerializable("Packages");
            offers = (ArrayList<Offer>) getArguments().getSerializable("Offers");
            showFares = getArguments().getBoolean("ShowFares");
        }
    }

    /**
     * Inflates the layout and binds listView. It points the host's iceAlertListener at a callback
     * that hides the loader whatever the location result is, and logs the screen. It then renders
     * at most the first four packages.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.tab_fragment_package, container, false);
        /* Bind views */
        ButterKnife.bind(this, rootView);
        ((BookPackagesActivity) getActivity()).iceAlertListener = new LocationHelper.LocationResultCallback() {
            @Override
            public void onLocationResult(boolean isLocationFetched) {
                ((BaseActivity) getActivity()).messageHelper.hideLoader();
            }
        };
        Analytics.logScreen(fragmentId, getActivity());
        collapseAllCards();
        // show at most the first four packages initially
        final ArrayList<FareDetails> packageList = new ArrayList();
        // The chain picks how many cards to render. Four or more packages render the first four
        // with see-more allowed; three, two or one render them all without it; a null or empty
        // list renders nothing. Example: six packages give cards 0 to 3 and "See More Packages
        // (2)".
        if (packages != null && packages.size() >= 4) {
            packageList.add(packages.get(0));
            packageList.add(packages.get(1));
            packageList.add(packages.get(2));
            packageList.add(packages.get(3));
            renderPackages(packageList, true);
        } else if (packages != null && packages.size() >= 3) {
            packageList.add(packages.get(0));
            packageList.add(packages.get(1));
            packageList.add(packages.get(2));
            renderPackages(packageList, false);
        } else if (packages != null && packages.size() >= 2) {
            packageList.add(packages.get(0));
            packageList.add(packages.get(1));
            renderPackages(packageList, false);
        } else if (packages != null && packages.size() >= 1) {
            packageList.add(packages.get(0));
            renderPackages(packageList, false);
        } else {
            renderPackages(packages, false);
        }
        return rootView;
    }
}
