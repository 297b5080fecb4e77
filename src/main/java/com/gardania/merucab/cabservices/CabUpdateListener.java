/*
 * Callback receiving a tracked cab's latest state and response code.
 */
package com.gardania.merucab.cabservices;

import com.gardania.merucab.dataobjects.NearbyDriver;

public interface CabUpdateListener {
	void onCabUpdate(NearbyDriver currentCab, int responCode);

}
