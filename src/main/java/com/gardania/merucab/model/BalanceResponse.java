/*
 * Holds the fields of a wallet balance reply. Every value, the balance included, is kept as an
 * unparsed String.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

/**
 * Reply to a wallet balance check; code "35" with status Success carries the balance.
 */
public class BalanceResponse extends SerializableModel {
    public String balance, messageCode, mobileNo, providerId, status, code, redirectionUrl, statusDescription;
}
