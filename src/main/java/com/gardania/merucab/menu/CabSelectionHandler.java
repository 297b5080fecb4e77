/*
 * Handles a tap on a cab card: records its position as selectedCabIndex and starts a background
 * thread. A cab with both drop coordinates non-zero is geocoded and tagged; otherwise the user
 * picks a drop location first, so rate 0 with any surcharge goes to PickupLocationTask.
 */
package com.gardania.merucab.menu;

import com.gardania.merucab.adapters.KerbCabsAdapter;
import com.gardania.merucab.dataobjects.FareBreakdown;

class CabSelectionHandler implements KerbCabsAdapter.CabClickListener {
    final AirportOrKerbPickupActivity outer;
    CabSelectionHandler(final AirportOrKerbPickupActivity outer) {
        this.outer = outer;

    }
    @Override
    public void onCabClick(int position) {

        FareBreakdown.FareComponent cab = outer.cabs.get(position);
        outer.selectedCabIndex = position;
        if (!(cab.rate != 0D && cab.surcharge != 0D)) {
            new Thread(new PickupLocationTask(this, cab)).start();
        } else {
            new Thread(new CabCoordinateTask(this, cab)).start();
        }
    }
}
