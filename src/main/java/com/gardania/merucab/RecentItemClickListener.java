/*
 * Handles a tap on one favourite row by passing the FavoriteAddress at this listener's fixed index
 * in the renderer's data to the activity.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;

class RecentItemClickListener implements View.OnClickListener {
    private final RecentItemsRenderer renderer;
    private final int index;

    RecentItemClickListener(RecentItemsRenderer renderer, int i) {
        this.renderer = renderer;
        this.index = i;
    }

    @Override
    public void onClick(View v) {
        renderer.activity.setCoordinatesFromFavourite((FavoriteAddress) renderer.data.get(index));
    }
}
