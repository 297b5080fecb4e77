// Stand-in for Play services HintRequest.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private final boolean phoneNumberIdentifierSupported;

    private HintRequest(boolean phone) { phoneNumberIdentifierSupported = phone; }

    public boolean isPhoneNumberIdentifierSupported() { return phoneNumberIdentifierSupported; }

    public static final class Builder {
        private boolean phone;

        public Builder setPhoneNumberIdentifierSupported(boolean v) { phone = v; return this; }
        public HintRequest build() { return new HintRequest(phone); }
    }
}
