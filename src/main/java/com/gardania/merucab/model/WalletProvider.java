/*
 * Gson fills this from a provider entry through the SerializedName keys. defaultLabel,
 * cardProviderName, cardNumber and isSelected carry no such key and sit outside that mapping.
 */
package com.gardania.merucab.model;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

/**
 * A payment option of the user: a wallet (providerId below 99), cash (99) or a saved card (above 99).
 */
public class WalletProvider extends SerializableModel {
    @SerializedName("ProviderId")
    public int providerId;
    @SerializedName("ProviderName")
    public String providerName;
    @SerializedName("MessageCode")
    public String messageCode;
    @SerializedName("Status")
    public String status;
    @SerializedName("StatusCode")
    public String statusCode;
    @SerializedName("StatusDescription")
    public String statusDescription;
    @SerializedName("Offer")
    public String offer;
    @SerializedName("OfferDesc")
    public String offerDesc;
    @SerializedName("EmailId")
    public String emailId;
    @SerializedName("MobileNo")
    public String mobileNo;
    /**
     * DefaultProvider maps to a primitive, so isDefault is false when the key is absent.
     */
    @SerializedName("DefaultProvider")
    public boolean isDefault;
    @SerializedName("CardType")
    public String cardType;
    /**
     * network starts as an empty string, so it is not null when a reply omits Network.
     */
    @SerializedName("Network")
    public String network = "";
    @SerializedName("BankName")
    public String bankName;
    public String defaultLabel, cardProviderName, cardNumber;
    /**
     * isSelected is a boxed Boolean with no initial value, so it is null until set; unboxing it
     * before then throws a NullPointerException.
     */
    public Boolean isSelected;
}
