/*
 * Declares the Retrofit endpoints, which are relative to the base URL set in ApiClient. Each
 * method returns an Observable, so a request is sent only when it is subscribed. Values are bound
 * by position: the Java parameter names are ignored, and each argument lands in the form field or
 * header named in its annotation. Two methods share the same verify path but differ in encoding,
 * headers and result type.
 */
package com.gardania.merucab.request;

import com.gardania.merucab.dataobjects.AuthResponse;
import com.gardania.merucab.dataobjects.WelcomeScreen;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.parser.ResponseWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import rx.Observable;

public interface ApiService {

    /**
     * One form field carries the action name and a second carries a whole JSON object as text.
     */
    @POST("assets/GenieServicesV1/GenieUsersAPI.php")
    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Observable<WelcomeScreen> checkAndroidVersion(@Field("Action") String Action, @Field("JsoneString") String postData);

    /**
     * No body is sent; everything travels in headers, and the reply is parsed as WalletProvider.
     */
    @POST("api/otp/verify")
    @Headers({"Content-Type:application/json", "Accept:application/json"})
    Observable<WalletProvider> verifyOtpJson(@Header("Authorization") String Authorization,
                                    @Header("mid") String mid,
                                    @Header("checksum") String checksum,
                                    @Header("Mobile") String mobile,
                                    @Header("AppVersion") String AppVersion,
                                    @Header("ApiVersion") String ApiVersion,
                                    @Header("DeviceType") String DeviceType,
                                    @Header("DeviceId") String DeviceId);

    /**
     * The number goes both as the mobile_number form field and as the Mobilenumber header.
     */
    @POST("api/otp/generate")
    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Observable<ResponseWrapper> generateOtp(@Field("mobile_number") String mobile_number,
                                   @Header("Mobilenumber") String mobile,
                                   @Header("Mid") String Mid,
                                   @Header("Oauthtoken") String Oauthtoken,
                                   @Header("AppVersion") String AppVersion, @Header("ApiVersion") String ApiVersion,
                                   @Header("DeviceType") String DeviceType, @Header("DeviceId") String DeviceId);

    /**
     * Same path as verifyOtpJson, but as a form post whose reply is parsed as AuthResponse.
     */
    @POST("api/otp/verify")
    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @FormUrlEncoded
    Observable<AuthResponse> verifyOtpForm(@Field("mobile_number") String mobile_number,
                                  @Field("otp_number") String otp_number,
                                  @Header("Mobilenumber") String mobile,
                                  @Header("Mid") String Mid,
                                  @Header("Oauthtoken") String Oauthtoken,
                                  @Header("AppVersion") String AppVersion, @Header("ApiVersion") String ApiVersion,
                                  @Header("DeviceType") String DeviceType, @Header("DeviceId") String DeviceId);
}
