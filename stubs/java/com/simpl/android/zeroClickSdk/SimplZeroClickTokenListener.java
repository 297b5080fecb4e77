// Stand-in for the Simpl SDK's zero-click token callback: the answer to Simpl.generateZeroClickToken(..).
package com.simpl.android.zeroClickSdk;

public interface SimplZeroClickTokenListener {
    void onSuccess(SimplZeroClickTokenAuthorization authorization);

    void onFailure(Throwable throwable);
}
