/*
 * Shows a notification message passed in the launching intent inside a dialog-styled activity, and
 * reacts to its buttons according to a "Type" extra. A "Dialog" type shows a single OK button that
 * only closes the screen. A "Web view" type shows View and Cancel, and View opens
 * GCMCEPWebActivity with the "Url" extra. Any other type also shows View and Cancel, but View
 * hands the URL to an external ACTION_VIEW handler. onCreate must inflate the layout before
 * binding the views, and each onResume starts a background Facebook install report.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

public class CEPNotificationDailogActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = CEPNotificationDailogActivity.class.getSimpleName();
    private static final String DIALOG_TYPE = "Dialog";
    private static final String WEB_VIEW_TYPE = "Web view";
    private final String screenName = "CEPNotificationDialog";
    /**
     * Stays "Dialog" unless the intent carries both "CEPMessage" and "Type", because onCreate
     * reads "Type" only inside the "CEPMessage" check.
     */
    private String notificationType = DIALOG_TYPE;
    /**
     * Set only when "Url" arrives together with "CEPMessage", so it can remain null when the View
     * button is pressed.
     */
    private String url;
    /**
     * Written only by the layout listener installed below API 21, and used there to derive the
     * corner radius.
     */
    int cardHeight = 0;

    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.btnYes)
    Button btnYes;
    @BindView(R.id.btnNo)
    Button btnNo;
    @BindView(R.id.mainCard)
    CardView mainCard;

    public CEPNotificationDailogActivity()
    {
    }

    /**
     * On API 21 and above, finishAndRemoveTask also drops the task from the recents list; older
     * versions can only finish the activity.
     */
    public void dismiss()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            finishAndRemoveTask();
        }
        else
        {
            finish();
        }
    }


    /**
     * Starts a new thread on every call; onResume calls it, so each resume spawns one. The app id
     * comes from the "facebook_id" entry in the "login_cred" preferences, falling back to
     * AppConstants.PROJECT_NUMBER when that entry is absent.
     */
    public void publishInstall()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String appId = PrefUtils.getString("login_cred", "facebook_id", AppConstants.PROJECT_NUMBER);
                FacebookSdk.publishInstallAsync(CEPNotificationDailogActivity.this, appId);
            }
        }).start();
    }

    @Override
    public void onClick(View v)
    {

        if (v.getId() == R.id.btnYes)
        {
            // The type match ignores case, so a "web VIEW" extra selects the web view branch.
            if (notificationType.toLowerCase().equalsIgnoreCase(DIALOG_TYPE.toLowerCase()))
            {
                Analytics.logEvent(screenName, "Click", "Pressed_Yes_Show_Dialog", System.currentTimeMillis());
                dismiss();
            }
            else if (notificationType.toLowerCase().equalsIgnoreCase(WEB_VIEW_TYPE.toLowerCase()))
            {
                Analytics.logEvent(screenName, "Click", "Pressed_Yes_Show_Webview", System.currentTimeMillis());
                // finishing does not return from onClick, so the web activity is still started.
                // The extra key it sends is "URL", not the incoming "Url".
                dismiss();
                Intent intent = new Intent(this, GCMCEPWebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
            else
            {
                // Reached for any type other than the two constants. The screen is already closed,
                // so an invalid URL just opens nothing. A failing startActivity, for example when
                // no app handles the URI, is caught and only its message is logged.
                dismiss();
                Analytics.logEvent(screenName, "Click", "Pressed_Yes_Show_Browser", System.currentTimeMillis());
                try
                {
                    if (URLUtil.isValidUrl(url))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        }
        else if (v.getId() == R.id.btnNo)
        {
            // Only reachable for non-dialog types, since the dialog type hides this button.
            Analytics.logEvent(screenName, "Click", "Pressed_Cancel", System.currentTimeMillis());
            dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Portrait is forced only below API 26; from then on the declared orientation is left
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.custom_common_dialog);


        // Must follow setContentView, because binding looks the views up in the inflated window;
        // called earlier, the required lookups would fail.
        ButterKnife.bind(this);

        // These defaults match the dialog look and are applied again once the type is known.
        btnYes.setVisibility(View.VISIBLE);
        btnYes.setText(getString(R.string.ok));
        btnNo.setVisibility(View.GONE);
        header.setVisibility(View.GONE);



        // Below API 21 the card gets compat padding, and its radius is set after layout, once its
        // height exists.
        if (Build.VERSION.SDK_INT < 21)
        {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);


            // Round the card's corners once its height is known
            mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The radius is a sixth of the measured height using integer division, e.g.
                    // 300 px gives 50 and 100 px gives 16. The listener removes itself, so it runs
                    // only once.
                    cardHeight = mainCard.getHeight();
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mainCard.setRadius(cardHeight / 6);

                }
            });


        }

        Analytics.logScreen(screenName, this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("CEPMessage"))
            {
                message.setText(getIntent().getExtras().getString("CEPMessage"));
                if (getIntent().hasExtra("Type"))
                {
                    // Bundle.getString with a default also returns "Dialog" when the key maps to
                    // null.
                    notificationType = getIntent().getExtras().getString("Type", DIALOG_TYPE);
                }
                if (getIntent().hasExtra("Url"))
                {
                    url = getIntent().getExtras().getString("Url");
                }
            }
        }

        // Button labels follow the final type; the last two branches look identical and differ
        // only in what View does in onClick.
        if (notificationType.toLowerCase().equalsIgnoreCase(DIALOG_TYPE.toLowerCase()))
        {
            btnYes.setVisibility(View.VISIBLE);
            btnYes.setText(getString(R.string.ok));
            btnNo.setVisibility(View.GONE);
        }
        else if (notificationType.toLowerCase().equalsIgnoreCase(WEB_VIEW_TYPE.toLowerCase()))
        {
            btnYes.setVisibility(View.VISIBLE);
            btnYes.setText("View");
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText("Cancel");
        }
        else
        {
            btnYes.setVisibility(View.VISIBLE);
            btnYes.setText("View");
            btnNo.setVisibility(View.VISIBLE);
            btnNo.setText("Cancel");
        }

        // One listener serves both buttons; onClick tells them apart by view id.
        btnYes.setOnClickListener(this);

        btnNo.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        publishInstall();
    }
}
