/*
 * Replaces two WebView calls in Robolectric's web view shadow so a test can act as the browser:
 * postUrl is recorded instead of loaded, and javascript: URLs are collected in order while other
 * URLs load as ShadowWebView would.
 */
package com.gardania.merucab.payments;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** A web view shadow that also keeps what postUrl and javascript: URLs it was given, so a test can play the browser for a posted page. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
	public String postedUrl;
	public byte[] postedData;
	public final List<String> scripts = new ArrayList<>();

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		// Both stay null until the page posts; each call overwrites the last.
		postedUrl = url;
		postedData = postData;
	}

	@Implementation
	protected void loadUrl(String url) {
		if (url.startsWith("javascript:")) scripts.add(url);
		else super.loadUrl(url);
	}
}
