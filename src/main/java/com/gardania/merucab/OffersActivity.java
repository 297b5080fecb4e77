/*
 * Web page screen for offers, titled "Offers", whose URL is the offers URL with the caller's
 * "from" extra appended.
 */
package com.gardania.merucab;

import com.gardania.merucab.request.ApiEndpoints;

/**
 * The offers page (drawer "Offers", the payments header with from=Wallet), shown in the
 * activity_offers web view; the caller's "from" goes in as the page's r value.
 */
public class OffersActivity extends WebViewActivity {

    @Override
    String pageTitle() {
        return "Offers";
    }

    @Override
    String pageUrl() {
        String from = getIntent().getStringExtra("from");
        // With no "from" extra, nothing is appended and the bare offers URL loads.
        return ApiEndpoints.WEB_OFFERS_URL + (from == null ? "" : from);
    }
}
