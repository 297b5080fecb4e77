/*
 * Callback handing over a loaded RideOptions value, a post id, two integer counts and a
 * ResponseListener.
 */
package com.gardania.merucab.listeners;

import com.gardania.merucab.dataobjects.RideOptions;
import com.gardania.merucab.network2.ResponseListener;

public interface ItemLoadListener {
    void onItemLoaded(RideOptions carType, String postId, int counter, int placeSuggestionSize, ResponseListener listener);
}
