/*
 * Gson target for an authentication reply: status, code and message sit at the top level, and the
 * token is nested under "data" in an AuthData object.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class AuthResponse {

    /**
     * Null when the reply has no "data" key, so check it before calling getAuthToken().
     */
    @SerializedName("data")
    private AuthData data;
    @SerializedName("status")
    private String status;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public AuthData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(AuthData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Inner rather than static, so creating one in Java code needs an enclosing AuthResponse
     * instance.
     */
    public class AuthData extends SerializableModel {

        @SerializedName("auth_token")
        private String authToken;

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

    }
}
