/*
 * Builds a CabListResponse of payment wallets and saved cards from a wallet-list JSON response, or
 * returns an Integer code on failure. parseWallets copies recognised wallet entries into a map
 * keyed by provider ID and collects default entries from both wallets and cards. It then fills the
 * other-providers list. With no default, that list holds every mapped ID in a fixed order;
 * otherwise getOtherProviders lists all IDs except the first default's. The map and lists are
 * instance fields that are never cleared, so a second call on one instance adds to the earlier
 * entries.
 */
package com.gardania.merucab.parser;

import android.annotation.SuppressLint;

import com.gardania.merucab.dataobjects.CabListResponse;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for toUpperCase() without a Locale, used in the default label below.
 */
@SuppressLint("DefaultLocale")
public class WalletParser {
    private static final String logTag = "c2";
    /**
     * Single result object filled and returned by parseWallets. upcomingCabs holds defaults,
     * busyCabs holds non-default cards and nearbyCabs holds the other wallets.
     */
    CabListResponse walletInfo = new CabListResponse();
    /**
     * Holds wallets only, not cards, keyed by providerId; a repeated ID keeps the last entry.
     */
    HashMap<Integer, WalletProvider> walletsByProvider = new HashMap<>();
    /**
     * Default wallets in response order, followed by default cards. Its first entry decides which
     * ID getOtherProviders leaves out.
     */
    ArrayList<WalletProvider> defaultWallets = new ArrayList<>();
    ArrayList<WalletProvider> authCards = new ArrayList<>();

    /**
     * Lists mapped wallets in the fixed order 99, 2, 10, 4, 1, 5, 17, 18, 19, 20, skipping
     * providerId and any ID not in the map. ID 100 can be mapped but is never listed. For
     * providerId 4 with all IDs mapped, the result has nine entries starting 99, 2, 10, 1.
     */
    public ArrayList<WalletProvider> getOtherProviders(final int providerId) {
        ArrayList<WalletProvider> others = new ArrayList<>();
        if (walletsByProvider.containsKey(99) && providerId != 99) {
            others.add(walletsByProvider.get(99));
        }
        if (walletsByProvider.containsKey(2) && providerId != 2) {
            others.add(walletsByProvider.get(2));
        }
        if (walletsByProvider.containsKey(10) && providerId != 10) {
            others.add(walletsByProvider.get(10));
        }
        if (walletsByProvider.containsKey(4) && providerId != 4) {
            others.add(walletsByProvider.get(4));
        }
        if (walletsByProvider.containsKey(1) && providerId != 1) {
            others.add(walletsByProvider.get(1));
        }
        if (walletsByProvider.containsKey(5) && providerId != 5) {
            others.add(walletsByProvider.get(5));
        }
        if (walletsByProvider.containsKey(17) && providerId != 17) {
            others.add(walletsByProvider.get(17));
        }
        if (walletsByProvider.containsKey(18) && providerId != 18) {
            others.add(walletsByProvider.get(18));
        }
        if (walletsByProvider.containsKey(19) && providerId != 19) {
            others.add(walletsByProvider.get(19));
        }

        if (walletsByProvider.containsKey(20) && providerId != 20) {
            others.add(walletsByProvider.get(20));
        }

        return others;
    }

    public Object parseWallets(String responseContent) {

        Object result;
        try {

            JSONObject jsonObject = new JSONObject(responseContent);
            String status = jsonObject.optString("Status");
            // A "Fail" status returns the StatusCode as an Integer before any wallet is read. An
            // empty or non-numeric code makes parseInt throw NumberFormatException, which the
            // generic catch turns into 110.
            if (status.equals("Fail")) {
                String resultcode = jsonObject.optString("StatusCode");
                if (resultcode.equals("401")) {

                    return 401;
                } else {
                    return Integer.parseInt(resultcode);
                }
            }

            try {
                walletInfo.success = jsonObject.optBoolean("EnableAuthCard");
                walletInfo.statusMessage = jsonObject.optString("AuthCardInfo");
            } catch (Exception e) {
                e.printStackTrace();
                walletInfo.success = false;
                walletInfo.statusMessage = "";
            }


            // optJSONArray returns null when Wallets is absent, and length() then throws
            // NullPointerException, which the generic catch returns as 110.
            JSONArray walletArray = jsonObject.optJSONArray("Wallets");
            int i = 0;
            for (i = 0; i < walletArray.length(); i++) {
                WalletProvider oProvider = new WalletProvider();
                // Only entries whose ProviderId is one of the listed values are kept, and others
                // are skipped. A non-object entry throws here because optJSONObject returns null.
                if (walletArray.optJSONObject(i).optInt("ProviderId") == 1 || walletArray.optJSONObject(i).optInt("ProviderId") == 2 || walletArray.optJSONObject(i).optInt("ProviderId") == 4 || walletArray.optJSONObject(i).optInt("ProviderId") == 5 || walletArray.optJSONObject(i).optInt("ProviderId") == 10 || walletArray.optJSONObject(i).optInt("ProviderId") == 100 || walletArray.optJSONObject(i).optInt("ProviderId") == 99 || walletArray.optJSONObject(i).optInt("ProviderId") == 17 || walletArray.optJSONObject(i).optInt("ProviderId") == 18 || walletArray.optJSONObject(i).optInt("ProviderId") == 19 || walletArray.optJSONObject(i).optInt("ProviderId") == 20) {
                    oProvider.messageCode = walletArray.optJSONObject(i).optString("MessageCode");

                    oProvider.status = walletArray.optJSONObject(i).optString("Status");

                    oProvider.statusCode = walletArray.optJSONObject(i).optString("StatusCode");

                    oProvider.statusDescription = walletArray.optJSONObject(i).optString("StatusDescription");
                    oProvider.providerId = walletArray.optJSONObject(i).optInt("ProviderId");
                    oProvider.providerName = walletArray.optJSONObject(i).optString("ProviderName");
                    oProvider.offer = walletArray.optJSONObject(i).optString("Offer");
                    oProvider.offerDesc = walletArray.optJSONObject(i).optString("OfferDesc");
                    oProvider.emailId = walletArray.optJSONObject(i).optString("EmailId");
                    oProvider.isDefault = walletArray.optJSONObject(i).optBoolean("DefaultProvider");
                    // A providerName of "abc" gives the label "SET ABC AS DEFAULT".
                    if (oProvider.isDefault) {
                        oProvider.defaultLabel = "YOUR CURRENT DEFAULT";
                    } else {
                        oProvider.defaultLabel = "SET " + (oProvider.providerName).toUpperCase() + " AS DEFAULT";
                    }

                    if (walletArray.optJSONObject(i).optBoolean("DefaultProvider")) {
                        defaultWallets.add(oProvider);
                    }

                    // Default wallets land in both the map and defaultWallets; non-default ones go
                    // only into the map.
                    walletsByProvider.put(oProvider.providerId, oProvider);
                }
            }

            // Cards never enter the map, so they never appear among the other providers. Default
            // cards join defaultWallets after any default wallets, and the rest go to authCards.
            if (jsonObject.has("AuthCards")) {
                JSONArray authArray = jsonObject.optJSONArray("AuthCards");
                if (authArray != null) {
                    for (i = 0; i < authArray.length(); i++) {
                        final WalletProvider cardProvider = new WalletProvider();
                        cardProvider.emailId = authArray.optJSONObject(i).optString("EmailId");
                        cardProvider.mobileNo = authArray.optJSONObject(i).optString("MobileNo");
                        cardProvider.providerId = authArray.optJSONObject(i).optInt("ProviderId");
                        cardProvider.providerName = authArray.optJSONObject(i).optString("ProviderName");
                        cardProvider.cardType = authArray.optJSONObject(i).optString("CardType");
                        cardProvider.cardNumber = authArray.optJSONObject(i).optString("CardNumber");
                        cardProvider.cardProviderName = authArray.optJSONObject(i).optString("ProviderName");
                        cardProvider.offer = authArray.optJSONObject(i).optString("Offer");
                        cardProvider.offerDesc = authArray.optJSONObject(i).optString("OfferDesc");
                        cardProvider.isDefault = authArray.optJSONObject(i).optBoolean("DefaultProvider");
                        if (authArray.optJSONObject(i).has("Network")) {
                            cardProvider.network = authArray.optJSONObject(i).optString("Network");
                        }
                        if (authArray.optJSONObject(i).has("BankName")) {
                            cardProvider.bankName = authArray.optJSONObject(i).optString("BankName");
                        }
                        if (cardProvider.isDefault) {
                            defaultWallets.add(cardProvider);
                        } else {
                            authCards.add(cardProvider);
                        }
                    }
                }
            }


            // With no default at all, every mapped wallet is offered in the same fixed order that
            // getOtherProviders uses, with nothing excluded.
            if (defaultWallets.size() == 0) {
                ArrayList<WalletProvider> others = new ArrayList<>();
                if (walletsByProvider.containsKey(99)) {
                    others.add(walletsByProvider.get(99));
                }
                if (walletsByProvider.containsKey(2)) {
                    others.add(walletsByProvider.get(2));
                }
                if (walletsByProvider.containsKey(10)) {
                    others.add(walletsByProvider.get(10));
                }
                if (walletsByProvider.containsKey(4)) {
                    others.add(walletsByProvider.get(4));
                }


                if (walletsByProvider.containsKey(1)) {
                    others.add(walletsByProvider.get(1));
                }

                if (walletsByProvider.containsKey(5)) {
                    others.add(walletsByProvider.get(5));
                }

                if (walletsByProvider.containsKey(17)) {
                    others.add(walletsByProvider.get(17));
                }

                if (walletsByProvider.containsKey(18)) {
                    others.add(walletsByProvider.get(18));
                }

                if (walletsByProvider.containsKey(19)) {
                    others.add(walletsByProvider.get(19));
                }

                if (walletsByProvider.containsKey(20)) {
                    others.add(walletsByProvider.get(20));
                }

                walletInfo.upcomingCabs = defaultWallets;
                walletInfo.busyCabs = authCards;
                walletInfo.nearbyCabs = others;
                result = walletInfo;
            } else {
                walletInfo.upcomingCabs = defaultWallets;
                walletInfo.busyCabs = authCards;
                // The first default decides the excluded ID, so a default card with ProviderId 2
                // also hides the wallet mapped under 2.
                walletInfo.nearbyCabs = getOtherProviders(defaultWallets.get(0).providerId);
                result = walletInfo;
            }
        } catch (JSONException e) {

            // Malformed JSON text ends here with 109; other runtime failures return 110 below.
            AppLogger.log(logTag, e.getMessage());
            return 109;
        } catch (Exception e) {

            AppLogger.log(logTag, e.getMessage());
            return 110;
        }
        return result;
    }// End of Method
}// End of Class
