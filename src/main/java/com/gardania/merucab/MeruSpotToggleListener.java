/*
 * Switches the MeruSpot section between every entry and only the nearest one, keeping the state in
 * btnMeruSpot's tag: 0 means collapsed, 1 means expanded.
 */
package com.gardania.merucab;

import android.view.View;

class MeruSpotToggleListener implements View.OnClickListener {
    final int nearest;
    final MeruSpotLoader loader;

    MeruSpotToggleListener(final MeruSpotLoader loader, final int nearest) {
        this.loader = loader;
        this.nearest = nearest;
    }

    @Override
    public void onClick(View view) {
        // The container is emptied on every click, so each branch rebuilds the section from
        // scratch instead of adding to what is shown.
        loader.activity.meruSpotContainer.removeAllViews();
        loader.activity.meruSpotContainerLabel.setVisibility(View.GONE);
        if (loader.activity.btnMeruSpot.getTag().equals(0)) {
            for (int i = 0; i < loader.recentSearchObjects.size(); i++) {
                loader.activity.addSearchResult(i, loader.content, loader.recentSearchObjects);
            }
            loader.activity.btnMeruSpot.setTag(1);
            loader.activity.btnMeruSpot.setText("Show less");
        } else {
            loader.activity.btnMeruSpot.setTag(0);
            loader.activity.btnMeruSpot.setText("Show more");
            loader.activity.addSearchResult(nearest, loader.content, loader.recentSearchObjects);
        }
    }
}
