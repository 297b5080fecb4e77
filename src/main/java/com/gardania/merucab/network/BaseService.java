/*
 * Request code calls onResponse on whatever thread it runs on. Each ServiceResponse is re-posted
 * to the main looper, so the screen's listener always runs on the main thread, in posting order.
 */
package com.gardania.merucab.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardania.merucab.request.ResponseCallback;
import com.gardania.merucab.request.ServiceResponse;

/**
 * Base of the web service wrappers: receives each ServiceResponse from the request thread and
 * hands it to the screen's ResponseListener on the main thread.
 */
public class BaseService implements ResponseCallback {

	protected Context context;
	protected ResponseListener responseListener;
	/**
	 * The handler is bound to the main looper explicitly, so a service can be constructed on any
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BaseService(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}

	@Override
	public void onResponse(final ServiceResponse serviceResponse) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onResponse(serviceResponse);
			}
		});
	}
}
