/*
 * Single-method callback that is handed a ServiceResponse to process.
 */
package com.gardania.merucab.request;

public interface ResponseHandler {
	public void handle(ServiceResponse response);
}
