// Stand-in for Play services Auth: the Credentials API entry points.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");

    // No hint picker exists without Play services: the intent leads to no activity, so the caller gets no hint.
    public static final CredentialsApi CredentialsApi = (client, request) -> {
        Intent none = new Intent().setPackage(client.getContext().getPackageName());
        return PendingIntent.getActivity(client.getContext(), 0, none, PendingIntent.FLAG_IMMUTABLE);
    };

    private Auth() {}
}
