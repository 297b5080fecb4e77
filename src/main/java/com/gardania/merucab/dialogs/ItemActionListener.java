/*
 * Callbacks for an action on a trip, with or without its list position.
 */
package com.gardania.merucab.dialogs;

import com.gardania.merucab.dataobjects.TripDetails;

public interface ItemActionListener {
    void onItemActionAt(TripDetails details, int position);

    void onItemAction(TripDetails details);
}
