/*
 * Callback that receives a selected AlertCab item.
 */
package com.gardania.merucab.dialogs;

import com.gardania.merucab.dataobjects.AlertCab;

public interface ItemSelectionListener {
	public void onItemSelected2(AlertCab item);
}
