// Stand-in for Play services GoogleAuthUtil: a one-time server auth code for a Google account that Android's
// AccountManager holds on the device; an account it doesn't hold gets no code.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {}

    public static String getToken(Context context, Account account, String scope) throws IOException {
        if (!Arrays.asList(AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)).contains(account))
            throw new IOException("BadUsername");
        // The scope is ignored here; Play services issues a token for the requested scope.
        return "4/" + UUID.randomUUID().toString().replace("-", "");
    }
}
