/*
 * Builds one Retrofit service over an OkHttp client and wraps its calls so that callers pass only
 * business values. Each wrapper adds the app version code and name, the platform string and the
 * device's ANDROID_ID, plus a checksum where the endpoint needs one. A checksum is a delimited
 * string of request values encrypted by CryptoUtils under a key built from the request itself. The
 * single instance keeps the first Context it is given in a static field, and every later call
 * reads that Context.
 */
package com.gardania.merucab.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gardania.merucab.dataobjects.AuthResponse;
import com.gardania.merucab.dataobjects.WelcomeScreen;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.parser.ResponseWrapper;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

public class ApiClient {

    private static final String TAG = "e";

    private static ApiClient instance;
    private static Context context;
    /**
     * Loaded from the "login_cred" preferences once, in the constructor; getWalletPayStatus
     * reloads both values before use, so a login saved later is seen there and nowhere else.
     */
    private String mobileNumber, authKey;
    private int userId;
    private ApiService apiService;

    private ApiClient(Context mContext) {
        context = mContext;

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // This flag switches both OkHttp body logging and the app-wide AppLogger, so a
        // non-production build prints full request and response bodies.
        if (ApiEndpoints.isProduction) {
            // logging not reqd for production mode
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            AppLogger.enabled = false;
        } else {
            //show response logs
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            AppLogger.enabled = true;
        }
        // Both connect and read wait up to 60 seconds before the call fails with a timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        authKey = PrefUtils.getString("login_cred", "auth_key");
        userId = PrefUtils.getInt("login_cred", "user_id");

        // The RxJava adapter is what lets ApiService methods return Observable; the Gson converter
        // maps underscore JSON keys such as user_id onto camelCase fields such as userId.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(ApiEndpoints.apiBaseURL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Builds the checksum: the items joined with "|" and wrapped in "$$",
     * encrypted with the given key.
     */
    private String generateOtpChecksum(ArrayList<String> data, String authKey) {
        // Example: ["A","B","C"] gives "$$A|B|C$$" and ["A","B"] gives "$$A|B$$"; an empty list
        // skips the loop, so an empty temp is encrypted.
        String temp = "";
        // A single item has to be handled on its own, because in the loop index 0 would take the
        // "|" branch and never get the closing "$$".
        if (data.size() == 1) {
            temp = "$$" + data.get(0) + "$$";
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    temp += "$$" + data.get(i) + "|";
                } else if (i == data.size() - 1) {
                    temp += data.get(i) + "$$";
                } else {
                    temp += data.get(i) + "|";
                }
            }
        }
        return CryptoUtils.encrypt(temp, authKey);
    }

    /**
     * Same as generateOtpChecksum, but a single item is followed by the OTP.
     */
    private String generateVerifyOtpChecksum(ArrayList<String> data, String userOTP, String key) {
        String temp = "";
        // The OTP is added only in this one-item case; with two or more items userOTP is ignored
        // and the result matches generateOtpChecksum.
        if (data.size() == 1) {
            temp = "$$" + data.get(0) + "|" + userOTP + "$$";
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    temp += "$$" + data.get(i) + "|";
                } else if (i == data.size() - 1) {
                    temp += data.get(i) + "$$";
                } else {
                    temp += data.get(i) + "|";
                }
            }
        }
        return CryptoUtils.encrypt(temp, key);
    }

    public static ApiClient getInstance(Context mContext) {
        // The Context is captured only on the first call, and later arguments are ignored; there
        // is no locking, so this relies on the first call not racing with another thread.
        if (instance == null)
            instance = new ApiClient(mContext);
        return instance;
    }

    private static String getVersionCode(Context context) {
        // On failure the method logs and returns "0".
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return String.valueOf(versionCode);
    }

    private static String getVersionName(Context context) {
        // On failure the method logs and returns an empty name.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return versionName;
    }

    public Observable<WelcomeScreen> checkAndroidVersion() {
        // Any failing put is logged, and the object is still sent with whatever keys were already
        // added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("APIVersion", getVersionName(context));
            jsonObject.put("device_id", getAndroidId());
            jsonObject.put("AndroidVersion", Build.VERSION.SDK_INT);
            jsonObject.put("DeviceName", Build.MODEL);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // The JSON goes as a string inside a form field, not as the request body.
        return apiService.checkAndroidVersion("checkAndroidVersion", jsonObject.toString());
    }

    public Observable<ResponseWrapper> generateOtp(String mobileNumber) {
        ArrayList<String> data = new ArrayList<>();
        data.add(mobileNumber);
        // The encryption key is built from the number itself, e.g. "GenerateOtp_9876" for 9876.
        String checkSum = generateOtpChecksum(data, "GenerateOtp_" + mobileNumber);
        // The order follows ApiService.generateOtp: the body field, then the Mobilenumber, Mid
        // (the checksum), Oauthtoken (empty), AppVersion, ApiVersion, DeviceType and DeviceId
        // headers.
        return apiService.generateOtp(mobileNumber,
                mobileNumber,
                checkSum,
                "",
                getVersionCode(context),
                getVersionName(context),
                "Android",
                getAndroidId());
    }

    public Observable<AuthResponse> verifyOtp(String mobileNumber, String OTP) {
        ArrayList<String> data = new ArrayList<>();
        data.add(mobileNumber);
        AppLogger.log("data:: ", "" + data);
        // For number 9876 and OTP 1234, "$$9876|1234$$" is encrypted under the key
        // "VerifyOtp_1234".
        String checkSum = generateVerifyOtpChecksum(data, OTP, "VerifyOtp_" + OTP);
        AppLogger.log("CheckSum temp:: ", checkSum);
        AppLogger.log("Request::", mobileNumber + "  " + OTP + "  " + mobileNumber + "  " + checkSum + "    " + getVersionCode(context) + "  " + getVersionName(context) + "  Android  " + getAndroidId());
        return apiService.verifyOtpForm(mobileNumber, OTP,
                mobileNumber, checkSum, "",
                getVersionCode(context),
                getVersionName(context),
                "Android",
                getAndroidId());
    }

    /**
     * Reads from the stored static Context, so it relies on getInstance having run first.
     */
    public String getAndroidId() {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    public Observable<WalletProvider> getWalletPayStatus() {
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        authKey = PrefUtils.getString("login_cred", "auth_key");
        // For mobile 9876 this builds "$'300''9876'$", a different shape from the "$$…|…$$"
        // checksums above.
        String temp = "$'" + 300 + "'" + "'" + mobileNumber + "'$";
        String checkSum = CryptoUtils.encrypt(temp, "walletpay$" + mobileNumber);
        // The same checksum fills both the mid and checksum headers, and the stored authKey is
        // sent as Authorization.
        return apiService.verifyOtpJson(authKey, checkSum, checkSum,
                mobileNumber, getVersionCode(context), getVersionName(context),
                "Android", getAndroidId());
    }

}
