// Stand-in for the Simpl fingerprint SDK's callback: receives the device fingerprint.
package com.simpl.android.fingerprint;

public interface SimplFingerprintListener {
    void fingerprintData(String fingerprint);
}
