/*
 * Sends JSON requests by creating a new AsyncJsonTask for each call and starting it at once, with
 * no state kept between calls. Every method hands the task a context, the request name, the
 * parameters and the ResponseListener. It then passes the URL, the title and the HTTP verb, in
 * that order, as the three execute arguments. Callers pick GET or POST by the method they call,
 * and pick an Activity or a plain Context by its signature.
 */
package com.gardania.merucab.network2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.gardania.merucab.network2.tasks.json.AsyncJsonTask;

import org.json.JSONObject;

public class HttpTaskLauncher implements ServiceCaller {

	@Override
	public void postRequest(Activity pActivity, String pRequestName, JSONObject pRequestParams, String pUrl, 
			String pTitle, ResponseListener pResponseListener) {
		
		// From API 11 on, plain execute runs tasks one at a time, so the thread pool executor is
		// named here to let requests run in parallel; executeOnExecutor does not exist before API
		// 11, so older devices use execute.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new AsyncJsonTask(pActivity, pRequestName, pRequestParams, pResponseListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUrl, pTitle, "POST");
		}else{
			new AsyncJsonTask(pActivity, pRequestName, pRequestParams, pResponseListener).execute(pUrl, pTitle, "POST");
		}
		
	}

	@Override
	public void getRequest(Context pActivity, String pRequestName, JSONObject pRequestParams, String pUrl, 
			String pTitle, ResponseListener pResponseListener) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new AsyncJsonTask(pActivity, pRequestName, pRequestParams, pResponseListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUrl, pTitle, "GET");
		}else{
			new AsyncJsonTask(pActivity, pRequestName, pRequestParams, pResponseListener).execute(pUrl, pTitle, "GET");
		}
	}
	/**
	 * Works like getRequest, but on the executor path it also hands requestFrom to the task
	 * through the five-argument constructor.
	 */
	public void executeGetFrom(Activity pActivity, String pRequestName, int requestFrom, JSONObject pRequestParams, String pUrl,
			String pTitle, ResponseListener pResponseListener){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new AsyncJsonTask(pActivity, pRequestName, pRequestParams, requestFrom, pResponseListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUrl, pTitle, "GET");
		}else{
			new AsyncJsonTask(pActivity, pRequestName, pRequestParams, pResponseListener).execute(pUrl, pTitle, "GET");
		}
	}
	
	public void executePostWithContext(Context pContext, String pRequestName, JSONObject pRequestParams, String pUrl,
			String pTitle, ResponseListener pResponseListener){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new AsyncJsonTask(pContext, pRequestName, pRequestParams, pResponseListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUrl, pTitle, "POST");
		}else{
			new AsyncJsonTask(pContext, pRequestName, pRequestParams, pResponseListener).execute(pUrl, pTitle, "POST");
		}
	}

}
