/*
 * Lets the user change one stored profile value. setupViews sets up the single field for the
 * chosen type and pre-fills it from login_cred. save checks the text, merges it with the other
 * stored profile and contact values, and sends them in one update request. onResponse stores only
 * the edited key once the server accepts it. The fields type and value carry the choice and the
 * trimmed text from save to onResponse, so save must run before a response can be applied.
 */
package com.gardania.merucab;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.PrefUtils;

import org.json.JSONArray;

/**
 * Edits one profile value, chosen by "Type": 1 name, 2 e-mail, 3 tracking number. The whole
 * profile goes through WS_UPDATE_USERPROFILE with the new value; on success it is saved in
 * login_cred and the screen answers RESULT_OK.
 */
public class EditActivity extends BaseActivity implements ResponseListener {
    /**
     * Indexed by type minus one, so the order must match TITLES and the type numbers: type 2 reads
     * and writes "email".
     */
    private static final String[] KEYS = {"name", "email", "tracking_num"};
    private static final String[] TITLES = {"Name", "Email", "Tracking Number"};

    @BindView(R.id.etEdit)
    EditText etEdit;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.cancel)
    Button cancel;

    /**
     * Always between 1 and 3 after setupViews, so KEYS and TITLES lookups never go out of range.
     */
    private int type;
    /**
     * Trimmed text captured by save and written to login_cred by onResponse, so it must hold the
     * value that was actually sent.
     */
    private String value;

    @Override
    public void setupViews() {
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.activity_edit, null);
        midLayout.addView(layout);
        ButterKnife.bind(this);
        // Clamps the extra into the valid range: a missing extra gives 1, 0 becomes 1 and 7
        // becomes 3.
        type = Math.max(1, Math.min(3, getIntent().getIntExtra("Type", 1)));
        setupHeader("Edit " + TITLES[type - 1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, false, "");
        etEdit.setHint(TITLES[type - 1]);
        // Type 1 keeps the layout's own input type; only e-mail and tracking number change the
        // keyboard.
        if (type == 2) {
            etEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (type == 3) {
            etEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        etEdit.setText(PrefUtils.getString("login_cred", KEYS[type - 1]));
        // Puts the cursor after the pre-filled text so typing appends to it.
        etEdit.setSelection(etEdit.getText().length());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void save() {
        value = etEdit.getText().toString().trim();
        // The name must not be empty and the e-mail must pass isValidEmail. The tracking number
        // may be left empty, but a non-empty one must pass isValidMobileNumber.
        if (type == 1 && TextUtils.isEmpty(value)) {
            messageHelper.showCustomToast("Please enter Full Name.");
            return;
        } else if (type == 2 && !CryptoUtils.isValidEmail(value)) {
            messageHelper.showCustomToast("Please enter valid Email Id.");
            return;
        } else if (type == 3 && !TextUtils.isEmpty(value) && !CryptoUtils.isValidMobileNumber(value)) {
            messageHelper.showCustomToast("Please enter valid Tracking Number.");
            return;
        }
        // The fields not being edited are resent from their stored values, so the update does not
        // blank them.
        String name = type == 1 ? value : PrefUtils.getString("login_cred", "name");
        String email = type == 2 ? value : PrefUtils.getString("login_cred", "email");
        String tracking = type == 3 ? value : PrefUtils.getString("login_cred", "tracking_num");
        JSONArray contacts;
        // Missing or malformed stored contactInfo falls back to an empty array instead of failing
        // the save.
        try {
            contacts = new JSONArray(PrefUtils.getString("login_cred", "contactInfo"));
        } catch (Exception e) {
            contacts = new JSONArray();
        }
        // The loader is shown before the call. A false return means nothing was sent, so the
        // loader is hidden again and the connection message shown.
        messageHelper.showLoader("");
        // The final flag is true only when the e-mail is the field being edited.
        if (!new WebServiceApi(this, this).updateUserProfile(PrefUtils.getInt("login_cred", "user_id") + "", name, email,
                PrefUtils.getString("login_cred", "contactName1"), PrefUtils.getString("login_cred", "contactNumber1"),
                PrefUtils.getString("login_cred", "contactName2"), PrefUtils.getString("login_cred", "contactNumber2"),
                tracking, contacts, type == 2)) {
            messageHelper.hideLoader();
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    @Override
    public void onResponse(ServiceResponse data) {
        // Replies for any other method are ignored.
        if (data.method == ApiMethod.WS_UPDATE_USERPROFILE) {
            messageHelper.hideLoader();
            // Success needs a messageCode other than -1 or 0 and String data. A failure with
            // String data shows that text, and any other reply only hides the loader.
            if (data.messageCode != -1 && data.messageCode != 0 && data.data instanceof String) {
                // Only the edited key is saved locally; the other stored profile values stay as
                // they were.
                PrefUtils.savePreference("login_cred", new PreferenceItem(KEYS[type - 1], value, 104));
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else if (data.data instanceof String) {
                messageHelper.showCustomToast((String) data.data);
            }
        }
    }
}
