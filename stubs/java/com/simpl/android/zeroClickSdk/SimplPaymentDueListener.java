// Stand-in for the Simpl SDK's dues callback: the answer to Simpl.openRedirectionURL(..).execute(..).
package com.simpl.android.zeroClickSdk;

public interface SimplPaymentDueListener {
    void onSuccess(String result);

    void onError(Throwable throwable);
}
