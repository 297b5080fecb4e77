/*
 * Holds one saved card for display and selection, with a nested holder for the card list reply's
 * Status and StatusCode.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

/**
 * A saved Mobikwik card; CardListHeader is the status part of the fetched card list.
 */
public class CardDetails extends SerializableModel {
    public String cardId, cardNumber;
    public int cardTypeImage;
    /**
     * selected starts as false on every new card until the screen sets it.
     */
    public boolean selected;

    public static class CardListHeader extends SerializableModel {
        public String status, code;
    }
}
