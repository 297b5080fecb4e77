package com.gardania.merucab;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import androidx.cardview.widget.CardView;
import com.gardania.merucab.dataobjects.LocationInfo2;

public class SearchLocationActivity extends BaseActivity {

    boolean isJunction;
    LocationInfo2 pickupInfo;
    LocationInfo2 dropInfo;
    boolean pickupAirport;
    public String searchText;
    String selectedBrand;

    /**
     * Shows the airport redirect dialog; select is forwarded to the next screen as SELECT_TAB.
     * Tapping outside does not dismiss it, so the user must pick ok or cancel.
     */
    public void showAirportRedirectDialog(final boolean select) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.airport_redirect_merufly_card, null);

        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog while the activity is finishing would fail, so show is skipped then.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
        // A transparent window background lets the card's own shape and corners show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final Button okButton = (Button) dialogView.findViewById(R.id.ok_btn);
        final Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
        final CardView mainCard = (CardView) dialogView.findViewById(R.id.meruFly_maincard);
        // These listeners are replaced by the anonymous listeners set further down, so those are
        // the ones that run.
        okButton.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        if (Build.VERSION.SDK_INT < 21) {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);
            // Round the card corners once its height is known
            mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = mainCard.getHeight();
                    // Removed on the first layout pass so the radius is set only once, from the
                    // first measured height.
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Radius is a sixth of the height, for example a 300 px card gets 50 px
                    // corners.
                    mainCard.setRadius(viewHeight / 6);
                }
            });
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent meruflyIntent = new Intent(SearchLocationActivity.this, MeruFlyActivity.class);
                // Assumes this activity was started with extras; without them this throws.
                boolean isForOthersBooking = getIntent().getExtras().getBoolean("is_others_booking");
                meruflyIntent.putExtra("is_others_booking", isForOthersBooking);
                meruflyIntent.putExtra("From", "PickupLocation");
                meruflyIntent.putExtra("IS_MERU_FLY", true);
                meruflyIntent.putExtra("SELECT_TAB", select);
                meruflyIntent.putExtra("hint", "Enter pickup location");
                meruflyIntent.putExtra("SearchType", 2);
                meruflyIntent.putExtra("isPickupAirport", pickupAirport);
                // A zero latitude or longitude counts as no drop location, so the map centre falls
                // back to the default location.
                if (dropInfo != null && dropInfo.latitude != 0.0 && dropInfo.longitude != 0.0) {
                    meruflyIntent.putExtra("Lat", dropInfo.latitude);
                    meruflyIntent.putExtra("Lang", dropInfo.longitude);
                } else {
                    meruflyIntent.putExtra("Lat", BaseActivity.defaultLocation.latitude);
                    meruflyIntent.putExtra("Lang", BaseActivity.defaultLocation.longitude);
                }
                meruflyIntent.putExtra("DropInfo", dropInfo);
                meruflyIntent.putExtra("PickupInfo", pickupInfo);
                // pickupInfo must be set before ok is tapped, or this throws.
                meruflyIntent.putExtra("PickUpAddress", pickupInfo.address);
                meruflyIntent.putExtra("SelectedBrand", selectedBrand);
                startActivityForResult(meruflyIntent, 3005);

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


}
