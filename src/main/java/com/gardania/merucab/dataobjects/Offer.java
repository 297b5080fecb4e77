/*
 * Gson target for one offer entry; each private field is bound to a PascalCase JSON key through
 * @SerializedName and is read or replaced through a getter and setter.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class Offer extends SerializableModel {
    /**
     * A key missing from the JSON leaves its field null, so any getter here can return null.
     */
    @SerializedName("OfferTitle")
    private String offerTitle;

    @SerializedName("Terms")
    private String terms;

    @SerializedName("OfferPageUrl")
    private String offerPageUrl;

    @SerializedName("PromoCode")
    private String promoCode;

    @SerializedName("CoverImageUrl")
    private String coverImageUrl;

    @SerializedName("OfferDescription")
    private String offerDescription;

    /**
     * The id arrives and stays a String; no numeric conversion happens in this class.
     */
    @SerializedName("OfferId")
    private String offerId;

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getOfferPageUrl() {
        return offerPageUrl;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getTerms() {
        return terms;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOfferPageUrl(String offerPageUrl) {
        this.offerPageUrl = offerPageUrl;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

}
