/*
 * Builds one view row per favourite address and appends it to the given container. Each row is
 * wired to a RecentItemClickListener with its position, and each heart icon to a
 * LandingFavouriteClickListener. RecentItemClickListener later reads data and activity back from
 * this renderer. It changes views, so it must run on the UI thread.
 */
package com.gardania.merucab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Vector;

class RecentItemsRenderer implements Runnable {
    final MeruFlyLandingActivity activity;
    /**
     * This is a raw Vector: every element is cast to FavoriteAddress, and an element of any other
     * type throws inside the try and stops the loop.
     */
    final Vector data;
    final int resId;
    private final LinearLayout contentFav;

    RecentItemsRenderer(MeruFlyLandingActivity activity, Vector data, int resId, LinearLayout contentFav) {
        this.activity = activity;
        this.data = data;
        this.resId = resId;
        this.contentFav = contentFav;
    }

    @Override
    public void run() {
        // A single try wraps the whole loop, so a failure on any row is logged; rows already added
        // stay and the rest are skipped.
        try {
            // The label is made visible inside the loop, so it only appears when there is at least
            // one item.
            for (int i = 0; i < data.size(); i++) {
                activity.favContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);

                LayoutInflater inflater = activity.getLayoutInflater();
                View v = inflater.inflate(R.layout.common_searched_item, null);
                TextView address = (TextView) v
                        .findViewById(R.id.place_address);
                TextView place_name = (TextView) v
                        .findViewById(R.id.place_name);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                icon.setImageResource(resId);
                ImageView option = (ImageView) v
                        .findViewById(R.id.option);
                ImageView ivFav = (ImageView) v.findViewById(R.id.ivFav);
                LinearLayout seperator = (LinearLayout) v
                        .findViewById(R.id.seperator);
                seperator.setVisibility(View.VISIBLE);

                place_name.setText(((FavoriteAddress) data
                        .get(i)).getAddressName());
                option.setVisibility(View.GONE);

                ivFav.setVisibility(View.VISIBLE);
                ivFav.setImageResource(R.drawable.heart_red_filled);
                ivFav.setOnClickListener(new LandingFavouriteClickListener(this));

                v.setOnClickListener(new RecentItemClickListener(this, i));
                address.setText(((FavoriteAddress) data.get(i))
                        .getAddress());
                contentFav.addView(v);
            }
        } catch (Exception e) {
            AppLogger.log(MeruFlyLandingActivity.TAG, e.getMessage());
        }
    }
}
