/*
 * Two-way outcome callback where onSuccess carries an untyped Object result and onFailure carries
 * nothing.
 */
package com.gardania.merucab.network2;

public interface ResponseListener {

    void onSuccess(Object output);

    void onFailure();
}
