/*
 * Turns the version check reply into a WelcomeScreen with Gson, after the base handler has seen
 * the text, and exposes its code and message through the getters.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.google.gson.Gson;
import com.gardania.merucab.dataobjects.WelcomeScreen;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Reads the version check reply (the WelcomeScreen keys); MSCode is the status and MSMessage the
 * message.
 */
public class AndroidVersionHandler extends WsResponseHandler {

	private static final String TAG = AndroidVersionHandler.class.getSimpleName();
	private WelcomeScreen welcomeScreen;

	public AndroidVersionHandler(ApiMethod pMethod, InputStream pInputStream) {
		super(pMethod, pInputStream);
	}

	@Override
	public Object getResult() {
		return welcomeScreen;
	}

	@Override
	public int getStatus() {
		// Before parse runs, or when Gson fails or reads a JSON null, the status is 0 and the
		// message is null.
		return welcomeScreen == null ? 0 : welcomeScreen.getMsCode();
	}

	@Override
	public String getMessage() {
		return welcomeScreen == null ? null : welcomeScreen.getMsMessage();
	}

	@Override
	public void parse(String result) {
		// super.parse runs first, so the base handler receives the raw text even when the Gson
		// step fails.
		super.parse(result);
		try {
			welcomeScreen = new Gson().fromJson(result, WelcomeScreen.class);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
