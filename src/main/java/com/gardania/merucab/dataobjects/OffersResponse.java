/*
 * Gson target for an offers reply: a status code and message, a URL string, and the list of Offer
 * entries mapped from the OffersList key.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

public class OffersResponse extends SerializableModel {
    @SerializedName("StatusMessage")
    private String statusMessage;

    @SerializedName("AllOffersUrl")
    private String allOffersUrl;

    /**
     * Null when the key is absent; the getter hands back this same list, so changes made to it
     * show up in the response.
     */
    @SerializedName("OffersList")
    private ArrayList<Offer> offersList;

    /**
     * Primitive, so it reads 0 when StatusCode is missing.
     */
    @SerializedName("StatusCode")
    private int statusCode;

    public String getAllOffersUrl() {
        return allOffersUrl;
    }

    public ArrayList<Offer> getOffersList() {
        return offersList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setAllOffersUrl(String allOffersUrl) {
        this.allOffersUrl = allOffersUrl;
    }

    public void setOffersList(ArrayList<Offer> offersList) {
        this.offersList = offersList;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

}
