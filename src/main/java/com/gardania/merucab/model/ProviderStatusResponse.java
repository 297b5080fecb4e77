package com.gardania.merucab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model; each field maps to the capitalised JSON name in its annotation, and any field
 * missing from the JSON stays null.
 */
public class ProviderStatusResponse {

    @SerializedName("MessageCode")
    @Expose
    private String messageCode;
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    /**
     * Boxed so that a missing ProviderId stays null instead of turning into 0.
     */
    @SerializedName("ProviderId")
    @Expose
    private Integer providerId;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("StatusCode")
    @Expose
    private String statusCode;
    @SerializedName("StatusDescription")
    @Expose
    private String statusDescription;

    /**
     * @return The messageCode
     */
    public String getMessageCode() {
        return messageCode;
    }

    /**
     * @return The mobileNo
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * @return The providerId
     */
    public Integer getProviderId() {
        return providerId;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return The statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * @return The statusDescription
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * @param messageCode The MessageCode
     */
    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * @param mobileNo The MobileNo
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * @param providerId The ProviderId
     */
    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }

    /**
     * @param status The Status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param statusCode The StatusCode
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @param statusDescription The StatusDescription
     */
    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

}
