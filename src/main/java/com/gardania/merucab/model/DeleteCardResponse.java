/*
 * Holds the reply to a saved-card request: the card id alongside the shared status and description
 * fields, all as Strings.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

/**
 * Reply to a saved-card request (delete card: code "86" with status Success).
 */
public class DeleteCardResponse extends SerializableModel {
    public String cardId, messageCode, mobileNo, providerId, status, code, statusDescription;
}
