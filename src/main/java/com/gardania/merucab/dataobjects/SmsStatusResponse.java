/*
 * Carries the result of an SMS request: amount, message code, mobile number, provider id, status
 * text, numeric status code and description, each under a fixed JSON key. Plain getters and
 * setters read and write the private fields without any checks.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class SmsStatusResponse extends SerializableModel {
    @Expose
    @SerializedName("Amount")
    private String amount;
    @Expose
    @SerializedName("MessageCode")
    private String messageCode;
    @Expose
    @SerializedName("MobileNo")
    private String mobileNo;
    /**
     * providerId is a boxed Integer and stays null when ProviderId is missing, whereas the int
     * statusCode falls back to 0; unboxing a null providerId into an int throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("ProviderId")
    private Integer providerId;
    @Expose
    @SerializedName("Status")
    private String status;
    @Expose
    @SerializedName("StatusCode")
    private int statusCode;
    @Expose
    @SerializedName("StatusDescription")
    private String statusDescription;

    public String getAmount() {
        return amount;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public Integer getProviderId() {
        return providerId;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
}
