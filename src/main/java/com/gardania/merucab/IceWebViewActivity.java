/*
 * Shows the safety web page, built from the web base URL and app version, and marks the result OK
 * once the page has loaded.
 */
package com.gardania.merucab;

import com.gardania.merucab.request.ApiEndpoints;

/**
 * The ICE (safety) intro page. Once the page has been shown the screen answers RESULT_OK, so the
 * alert flow that opened it carries on when the user goes back.
 */
public class IceWebViewActivity extends WebViewActivity {

    @Override
    String pageTitle() {
        return "Safety";
    }

    @Override
    String pageUrl() {
        // The app version goes in as the version query parameter, so the page is requested for
        // this build.
        return ApiEndpoints.BASE_URL_WEB + "mobile/ice.html?version=" + ApiEndpoints.APP_VERSION;
    }

    @Override
    void onPageLoaded() {
        // This only records the result code; the page stays open until the user leaves it.
        setResult(RESULT_OK);
    }
}
