/*
 * Click handler for the info icon. It shows the cab's vehicleCode in the activity's common dialog,
 * reading both from the CabStatusUpdater that created it.
 */
package com.gardania.merucab;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final CabStatusUpdater outer;

    InfoClickListener(final CabStatusUpdater o) {
        outer = o;
    }

    @Override
    public void onClick(View v) {
        outer.activity.messageHelper.showCommonDialog("", outer.cabDO.vehicleCode, "Ok", "", "", "", true);

    }

}
