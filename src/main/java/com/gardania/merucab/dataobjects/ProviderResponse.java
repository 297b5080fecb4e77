/*
 * Gson target for a provider reply: status, status code and message at the top level, and provider
 * details nested under "Info" in a ProviderInfo object. Every field carries @Expose, so each is
 * still read when Gson is set to skip fields lacking that annotation.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class ProviderResponse extends SerializableModel {
    @Expose
    @SerializedName("Status")
    private String status;

    /**
     * An Integer rather than int: it is null when StatusCode is missing, and unboxing
     * getStatusCode() into an int then throws NullPointerException.
     */
    @Expose
    @SerializedName("StatusCode")
    private Integer statusCode;

    @Expose
    @SerializedName("Message")
    private String message;

    /**
     * Null when Info is absent; ProviderInfo is an inner class, so building one in Java code needs
     * an enclosing ProviderResponse.
     */
    @Expose
    @SerializedName("Info")
    private ProviderInfo info;

    public ProviderInfo getInfo() {
        return info;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setInfo(ProviderInfo info) {
        this.info = info;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Class to have info regarding to the Provider
     */
    public class ProviderInfo extends SerializableModel {
        @Expose
        @SerializedName("ProviderId")
        private Integer providerId;

        @Expose
        @SerializedName("ProviderName")
        private String providerName;

        /**
         * Also a nullable Integer, so the same unboxing rule as the status code applies.
         */
        @Expose
        @SerializedName("Balance")
        private Integer balance;

        @Expose
        @SerializedName("MobileNumber")
        private String mobileNumber;

        /**
         * Kept as a String, so arithmetic needs parsing first and must handle text that is not a
         * number.
         */
        @Expose
        @SerializedName("ExtraBlockPercentage")
        private String extraBlockPercentage;

        public Integer getBalance() {
            return balance;
        }

        public String getExtraBlockPercentage() {
            return extraBlockPercentage;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public Integer getProviderId() {
            return providerId;
        }

        public String getProviderName() {
            return providerName;
        }

        public void setBalance(Integer balance) {
            this.balance = balance;
        }

        public void setExtraBlockPercentage(String extraBlockPercentage) {
            this.extraBlockPercentage = extraBlockPercentage;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public void setProviderId(Integer providerId) {
            this.providerId = providerId;
        }

        public void setProviderName(String providerName) {
            this.providerName = providerName;
        }

    }
}
