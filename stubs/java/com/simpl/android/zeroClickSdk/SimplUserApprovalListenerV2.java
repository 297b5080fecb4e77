// Stand-in for the Simpl SDK's approval callback: the answer to Simpl.isUserApproved(user).execute(..).
package com.simpl.android.zeroClickSdk;

public interface SimplUserApprovalListenerV2 {
    void onSuccess(boolean isUserApproved, String buttonText, boolean showSimplIntroduction);

    void onError(Throwable throwable);
}
