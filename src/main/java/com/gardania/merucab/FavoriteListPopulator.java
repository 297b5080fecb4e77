/*
 * Fills the favourites container with one row per saved address. Each row shows the address name
 * and address, the given icon and a filled heart. The heart gets a FavouritesClickListener, and
 * the row gets a SavedPlaceClickListener holding its index into the same vector. The code touches
 * views, so it must run on the UI thread. Any exception stops the loop and is logged, and the rows
 * added so far stay in place.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Vector;

class FavoriteListPopulator implements Runnable {
    final MeruFlyActivity activity;
    final Vector<MsgDataResponse.FavoriteAddress> data;
    /**
     * The drawable resource used as the icon on every row.
     */
    final int resId;
    final LinearLayout contentFav;

    FavoriteListPopulator(final MeruFlyActivity activity, final Vector<MsgDataResponse.FavoriteAddress> data,
            final int resId, final LinearLayout contentFav) {
        this.activity = activity;
        this.data = data;
        this.resId = resId;
        this.contentFav = contentFav;
    }

    @Override
    public void run() {
        try {
            int i = 0;
            while (i < this.data.size()) {
                // The label is made visible only inside the loop, so an empty vector leaves both
                // the label and the container unchanged.
                this.activity.favContainerLabel.setVisibility(View.VISIBLE);
                // Inflated without a parent, so the layout attributes on the row's root are not
                // applied, and addView gives it the container's default parameters.
                View areaAdd = this.activity.getLayoutInflater().inflate(R.layout.common_searched_item, null);
                TextView placeAddressTv = (TextView) areaAdd.findViewById(R.id.place_address);
                TextView placeNameTv = (TextView) areaAdd.findViewById(R.id.place_name);
                ImageView ivIcon = (ImageView) areaAdd.findViewById(R.id.icon);
                ivIcon.setImageResource(this.resId);
                ImageView ivOption = (ImageView) areaAdd.findViewById(R.id.option);
                ImageView ivFav = (ImageView) areaAdd.findViewById(R.id.ivFav);
                ((LinearLayout) areaAdd.findViewById(R.id.seperator)).setVisibility(View.VISIBLE);
                MsgDataResponse.FavoriteAddress data = this.data.get(i);
                placeNameTv.setText(data.getAddressName());
                ivOption.setVisibility(View.GONE);
                ivFav.setVisibility(View.VISIBLE);
                ivFav.setImageResource(R.drawable.heart_red_filled);
                ivFav.setOnClickListener(new FavouritesClickListener(this));
                // The index i is captured for each row, so a click can find the matching entry in
                // data.
                areaAdd.setOnClickListener(new SavedPlaceClickListener(this, i));
                placeAddressTv.setText(this.data.get(i).getAddress());
                this.contentFav.addView(areaAdd);
                this.contentFav.setVisibility(View.VISIBLE);
                i++;
            }
        } catch (Exception ex) {
            AppLogger.logDebug(MeruFlyActivity.TAG, ex.getMessage());
        }
    }
}
