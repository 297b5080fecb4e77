package com.gardania.merucab.network;

import com.gardania.merucab.request.ServiceResponse;

/**
 * This interface receives the response from the webservice
 */
public interface ResponseListener {

	/**
	 * Called with the ServiceResponse of a request made through BaseService.
	 */
	public void onResponse(ServiceResponse response);

}
