/*
 * Appends one row per FavoriteAddress to the given LinearLayout, showing the address name and
 * address beside a filled heart. The heart's listener receives only this loader, while the row's
 * listener also receives the row index; views are touched directly, so run must execute on the UI
 * thread.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Vector;

class FavouritesLoader implements Runnable {
    final SearchLocationActivity activity;
    final Vector favorites;
    final int resId;
    final LinearLayout content;

    FavouritesLoader(final SearchLocationActivity activity, final Vector favorites, final int resId, final LinearLayout content) {
        this.activity = activity;
        this.favorites = favorites;
        this.resId = resId;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // Rows are appended without clearing content first, so a reload needs content emptied
            // beforehand; an empty vector adds nothing and leaves the label untouched.
            for (int i = 0; i < favorites.size(); i++) {
                activity.favContainerLabel.setVisibility(View.VISIBLE);
                View vw = activity.getLayoutInflater().inflate(R.layout.common_searched_item, null);
                TextView placeAddress = vw.findViewById(R.id.place_address);
                TextView placeName = vw.findViewById(R.id.place_name);
                ImageView icon = vw.findViewById(R.id.icon);
                icon.setImageResource(resId);
                ImageView option = vw.findViewById(R.id.option);
                ImageView ivFav = vw.findViewById(R.id.ivFav);
                LinearLayout seperator = vw.findViewById(R.id.seperator);
                // Unlike the airport list, every row keeps its separator, including the last one.
                seperator.setVisibility(View.VISIBLE);
                placeName.setText(((FavoriteAddress) favorites.get(i)).getAddressName());
                // The option icon is swapped for the heart, which is set filled on every row.
                option.setVisibility(View.GONE);
                ivFav.setVisibility(View.VISIBLE);
                ivFav.setImageResource(R.drawable.heart_red_filled);
                ivFav.setOnClickListener(new SearchFavouritesClickListener(this));
                vw.setOnClickListener(new SearchSavedPlaceClickListener(this, i));
                placeAddress.setText(((FavoriteAddress) favorites.get(i)).getAddress());
                content.addView(vw);
            }
        } catch (Exception e) {
            // One catch wraps the whole loop, so a failing entry stops the rows after it from
            // being added while earlier rows stay.
            AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
        }

    }
}
