/*
 * Builds the side navigation menu shown in a DrawerLayout. It inflates the drawer view, fills the
 * header with the stored name, mobile number and profile image, and lists menu entries whose set
 * depends on the stored mobile number. Titles and icon ids go into two parallel lists, which
 * buildMenuItems turns into adapter rows, and handleMenuClick maps a tapped position back to an
 * action using the same number test, so the lists and the switch cases must stay in step. The host
 * must call setupDrawer after onCreateView and before closeDrawer or refreshProfile run, since
 * those use the drawerLayout it stores and the toggle it builds uses the captured activity.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import bitmap.cache.ImageLoader.ImageRequest;

import com.gardania.merucab.adapters.ApplicationMenuAdapter;
import com.gardania.merucab.dataobjects.ApiError;
import com.gardania.merucab.menu.MyBookings;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;

import java.util.ArrayList;

import org.json.JSONObject;

public class NavigationAppDrawerFragment extends Fragment {

    private static final String TAG = com.gardania.merucab.NavigationAppDrawerFragment.class.getSimpleName();
    /**
     * Root of the inflated drawer layout, which is also the view handed to DrawerLayout to open
     * and close the drawer.
     */
    View rootView;
    /**
     * Host captured in onCreateView; the delayed runnables build their intents from it rather than
     * from getActivity().
     */
    BaseActivity activity;
    /**
     * Menu titles in display order; the entry at index i pairs with iconIds at index i and with
     * case i in handleMenuClick.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<Integer> iconIds = new ArrayList<Integer>();
    /**
     * Stored login mobile number, read once in onCreateView and tested again in handleMenuClick so
     * that both pick the same menu layout.
     */
    String userMobile;
    /**
     * These view fields are filled when ButterKnife.bind runs in onCreateView, and set back to
     * null if the binding's unbind is called.
     */
    @BindView(R.id.recycler_view)
    ListView mRecyclerView;
    @BindView(R.id.layoutTop)
    LinearLayout layoutTop;
    @BindView(R.id.profilePic)
    ImageView profilePic;
    @BindView(R.id.profile_name)
    TextView profile_name;
    @BindView(R.id.mobileNumber)
    TextView mobileNumber;
    @BindView(R.id.rlProfileImage)
    RelativeLayout rlProfileImage;
    ApplicationMenuAdapter  menuAdapter;


    /**
     * Parses the url, tags imageView with the resulting Uri, and asks the app component for a
     * bitmap for that request. The image is replaced only when getBitmap returns one, so a null
     * result or an empty url leaves the view as it was. Any exception, including a
     * ClassCastException when the host is not a BaseActivity, is only logged.
     */
    private void loadImage(String url, ImageView imageView) {
        try {
            if(!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                imageView.setTag(uri);
                if (uri != null) {
                    Bitmap bitmap = ((BaseActivity) getActivity()).getAppComponent().getBitmap(new ImageRequest(uri, imageView, url), true);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
            rootView.requestFocus();
            activity = (BaseActivity) getActivity();
            // Binding must come after inflation and before mRecyclerView, layoutTop or the header
            // text views are used below.
            ButterKnife.bind(this, rootView);

            // This row sits outside the list, so it has no menu position; it opens a web page with
            // its own header and URL.
            RelativeLayout rlCovid = (RelativeLayout) rootView.findViewById(R.id.rlCovid);
            rlCovid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webViewIntent = new Intent(activity, WebViewActivity.class);
                    webViewIntent.putExtra("HEADER", "COVID-19");
                    webViewIntent.putExtra("URL", ApiEndpoints.WEB_CORONA_VIRUS_URL);
                    startActivity(webViewIntent);
                }
            });

            userMobile = new PrefUtils().getValue("login_cred", "mobile_num");
            // Numbers that start with 977 and are exactly 13 characters long get seven entries,
            // without Payments and On Spot Bookings; all other numbers get nine. For example,
            // position 1 is Offers in the first menu but Payments in the second.
            if (userMobile.startsWith("977") && userMobile.length() == 13) {
                titles.add("My Bookings");
                titles.add("Offers");
                titles.add("Safety");
                titles.add("FAQs");
                titles.add("Feedback");
                titles.add("Share App");
                titles.add("About");

                // Icons are added in the same order as the titles above, because buildMenuItems
                // pairs the two lists by index.
                iconIds.add(R.drawable.car);
                iconIds.add(R.drawable.offers);
                iconIds.add(R.drawable.safety);
                iconIds.add(R.drawable.faq);
                iconIds.add(R.drawable.feedback);
                iconIds.add(R.drawable.share_app);
                iconIds.add(R.drawable.about);

            } else {
                titles.add("My Bookings");
                titles.add("Payments");
                titles.add("On Spot Bookings");
                titles.add("Offers");
                titles.add("Safety");
                titles.add("FAQs");
                titles.add("Feedback");
                titles.add("Share App");
                titles.add("About");

                // Same pairing rule: the wallet icon at index 1 goes with Payments, and the
                // airport icon at index 2 goes with On Spot Bookings.
                iconIds.add(R.drawable.car);
                iconIds.add(R.drawable.wallet);
                iconIds.add(R.drawable.airport);
                iconIds.add(R.drawable.offers);
                iconIds.add(R.drawable.safety);
                iconIds.add(R.drawable.faq);
                iconIds.add(R.drawable.feedback);
                iconIds.add(R.drawable.share_app);
                iconIds.add(R.drawable.about);

            }

            // Rows are built from the lists filled just above, so both lists must be complete
            // before this call.
            menuAdapter = new ApplicationMenuAdapter(buildMenuItems(), activity);
            mRecyclerView.setAdapter(menuAdapter);
            // A zero divider height removes the separators between rows.
            mRecyclerView.setDividerHeight(0);
            // When no image was stored, the empty default makes loadImage skip loading and leave
            // the layout's own image in place.
            loadImage(PrefUtils.getStringOrDefault("login_cred", "profile_image", ""), profilePic);

            mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row position is used directly as an index into titles, since no header
                    // views are added to this list.
                    handleMenuClick(i);
                }
            });

            layoutTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the header closes the drawer first; the profile screen then opens
                    // after the 500 ms delay in openActivityDelayed.
                    closeDrawer();
                    openProfile();
                }
            });


            // Header text comes from preferences here, and refreshProfile reads the same keys
            // again on later openings.
            profile_name.setText(new PrefUtils().getValue("login_cred", "name"));
            mobileNumber.setText(new PrefUtils().getValue("login_cred", "mobile_num"));
            return rootView;

    }



    // Recycler View Menu Item

    private ArrayList<ApiError> buildMenuItems() {
        // ApiError is used as a row holder: code carries the drawable id and message carries the
        // title. The loop runs to titles.size(), so iconIds must be at least as long or get throws
        // IndexOutOfBoundsException.
        ArrayList<ApiError> apiErrors = new ArrayList<ApiError>();

        for (int i = 0; i < titles.size(); i++) {
            ApiError apiError = new ApiError();
            apiError.code = iconIds.get(i);
            apiError.message = titles.get(i);
            apiErrors.add(apiError);
        }
        return apiErrors;
    }

    /**
     * Set only by setupDrawer; until then it is null, and closeDrawer or refreshProfile would
     * throw a NullPointerException.
     */
    private DrawerLayout drawerLayout;


    /**
     * Records the click in analytics and through the host, then opens the pickup screen after the
     * delay.
     */
    public void openAirportPickups() {
        Analytics.logEvent("MENU", "Click", "AirportOrKerbPickups Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_AirportKerbPickUp");
        openActivityDelayed(com.gardania.merucab.menu.AirportOrKerbPickupActivity.class);
    }

    public void openMyBookings() {
        Analytics.logEvent("MENU", "Click", "My Bookings Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_Bookings");
        openActivityDelayed(MyBookings.class);
    }

    /**
     * Also records a Menu_Back event, so every caller of this method, including the header tap and
     * handleMenuClick, logs that event too.
     */
    public void closeDrawer() {
        ((PickupLocationActivity)getActivity()).trackEvent10("Menu_Back");
        drawerLayout.closeDrawer(rootView);

    }

    public void openOffers() {
        Analytics.logEvent("MENU", "Click", "Offers Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_Offers");

        openActivityDelayed(com.gardania.merucab.OffersActivity.class);
    }

    /**
     * Reloads the header from preferences and then opens the drawer on rootView. It also
     * requires setupDrawer to have run first.
     */
    public void refreshProfile() {
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu");
        String path = PrefUtils.getStringOrDefault("login_cred", "profile_image", "");
        if(profilePic!=null){
            loadImage(path, profilePic);
        }
        profile_name.setText(new PrefUtils().getValue("login_cred", "name"));
        mobileNumber.setText(new PrefUtils().getValue("login_cred", "mobile_num"));
        drawerLayout.openDrawer(rootView);
    }


    /**
     * Does nothing when the host is already the payment screen. Otherwise, after 500 ms and only
     * while the fragment is still added, it opens the payment screen with From=MENU and
     * request_from=Payments if a network is available. Without a network it shows the no-internet
     * message through the host's messageHelper instead.
     */
    public void openPayments() {
        Analytics.logEvent("MENU", "Click", "Payment Options Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_Payments");
        if(!(getActivity() instanceof PaymentScreen)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        Intent i = new Intent(activity, PaymentScreen.class);
                        i.putExtra("From", "MENU");
                        i.putExtra("request_from", "Payments");
                        startActivity(i);
                    } else {
                        ((PickupLocationActivity) getActivity()).messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }
            }, 500);
        }
    }


    /**
     * Closes the drawer first, then dispatches on position using the same mobile-number test as
     * onCreateView, so each position matches the title at that index. For example, position 4 is
     * Feedback in the seven-entry menu but Safety in the nine-entry one. A position with no
     * matching case does nothing beyond closing the drawer.
     */
    public void handleMenuClick(int position) {
        closeDrawer();
        if (userMobile.startsWith("977") && userMobile.length() == 13) {
            switch (position) {
                case 0:
                    openMyBookings();
                    break;
                case 1:
                    JSONObject propertylocation = new JSONObject();

                    try {
                        propertylocation.put("NavigatedFrom", "Menu");

                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    openOffers();
                    break;
                case 2:
                    openSafety();
                    break;
                case 3:
                    JSONObject propertyfaq = new JSONObject();

                    try {


                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    // The FAQ page opens at once through openWebPage, not through the 500 ms
                    // delayed path.
                    openWebPage("FAQ", ApiEndpoints.WEB_FAQ_URL);
                    break;
                case 4:
                    sendFeedback();
                    break;
                case 5:
                    shareApp();
                    break;
                case 6:
                    openWebPage("About us", ApiEndpoints.WEB_ABOUT_URL);
                    break;
            }
        }else{
            switch (position) {
                case 0:
                    openMyBookings();
                    break;
                case 1:
                    openPayments();
                    break;
                case 2:
                    openAirportPickups();
                    break;
                case 3:
                    JSONObject offprop = new JSONObject();

                    try {
                        offprop.put("NavigatedFrom", "Menu");

                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    openOffers();
                    break;
                case 4:
                    openSafety();
                    break;
                case 5:
                    JSONObject faqprop = new JSONObject();

                    try {


                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    openWebPage("FAQ", ApiEndpoints.WEB_FAQ_URL);
                    break;
                case 6:
                    sendFeedback();
                    break;
                case 7:
                    shareApp();
                    break;
                case 8:

                    openWebPage("About us", ApiEndpoints.WEB_ABOUT_URL);
                    break;

            }
        }
    }


    /**
     * Records the click, then starts the profile screen through the delayed path, which the header
     * tap in onCreateView relies on.
     */
    public void openProfile() {
        Analytics.logEvent("MENU", "Click", "Profile Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_Profile");
        openActivityDelayed(ProfileActivity.class);

    }

    public void openSafety() {
        Analytics.logEvent("MENU", "Click", "Safety Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_Safety");
        openActivityDelayed(IceAlertDisplayActivity.class);
    }

    /**
     * Opens a chooser for a mailto intent addressed to support, with an empty subject and body. If
     * starting it throws, a toast says that no email client is installed.
     */
    public void sendFeedback() {
        closeDrawer();
        Analytics.logEvent("MENU", "Click", "feedback Clicked", null);
        ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_Feedback");
        //send feedback
        try {


            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@cabservice.example", null));
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"Support@cabservice.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Send Email..."));

        } catch (Exception e) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Stores drawerLayout for the other drawer calls and registers a toggle, tied to the toolbar,
     * that reloads the profile image each time the drawer opens. The toggle is built from the
     * activity field, so onCreateView must have run first, and each call adds one more listener.
     */
    public void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {

        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Reloading on every open lets an image stored after the view was created still
                // appear in the header.
                String path = PrefUtils.getStringOrDefault("login_cred", "profile_image", "");
                if(profilePic!=null){
                    loadImage(path, profilePic);
                }
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };
        drawerLayout.addDrawerListener(mDrawerToggle);

    }

    /**
     * Sends a plain-text share intent containing a download link, without a chooser. If no app can
     * handle it, startActivity throws and the exception is only logged.
     */
    public void shareApp() {
        closeDrawer();
        ((PickupLocationActivity)getActivity()).trackEvent10("Share_App");
        try {
            String playStoreURL = Uri.parse("http://cityride.example/app").toString();
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hop aboard a CityRide Cab! Download:" + playStoreURL);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Starts the activity 500 ms later, on the handler of the calling thread, unless the fragment
     * has gone away in the meantime.
     */
    public void openActivityDelayed(final Class<? extends Activity> _class) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The isAdded check above keeps startActivity from running on a detached fragment,
                // where it would throw.
                Intent i = new Intent(activity, _class);
                startActivity(i);

            }
        }, 500);
    }

    /**
     * Logs "<title> Clicked", records Click_Menu_FAQs only when url contains "FAQ's" and
     * Click_Menu_AboutUs otherwise, then opens the web view right away with URL and HEADER extras.
     */
    public void openWebPage(String title, String url) {
        Analytics.logEvent("MENU", "Click", title + " Clicked", null);
        if(url.contains("FAQ's")){
            ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_FAQs");
        }else{
            ((PickupLocationActivity)getActivity()).trackEvent10("Click_Menu_AboutUs");
        }
        Intent faqWebPage = new Intent(activity, WebViewActivity.class);
        faqWebPage.putExtra("URL", url);
        faqWebPage.putExtra("HEADER", title);
        startActivity(faqWebPage);
    }
}
