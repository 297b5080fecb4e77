/*
 * Single no-argument callback that signals completion without passing any result.
 */
package com.gardania.merucab.listeners;

public interface CompletionListener {
    void onComplete();
}
