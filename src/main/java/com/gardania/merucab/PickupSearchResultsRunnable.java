/*
 * Chooses one of three outcomes on the main thread after the debounce. While the pickup is locked,
 * it restores the favourite, recent and spot sections and hides the list and spinner. With a
 * network and text longer than maxMidwayPoints, it clears the results, shows the spinner and
 * starts a SearchPickupRunnable thread. Otherwise it empties the list or reports that there is no
 * network. All state lives on the owner activity, reached through the delay task, and the progress
 * bar's tag records the text the search was started for.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

/**
 * Runs on the UI thread once the debounce delay ends, and starts or cancels the pickup search.
 */
class PickupSearchResultsRunnable implements Runnable {

                /**
                 * Gives access to both the owner activity (through its watcher) and the Editable;
                 * SearchPickupRunnable receives this runnable and, being in the same package, can
                 * reach them the same way.
                 */
                final PickupSearchDelayTask delayTask;

                 PickupSearchResultsRunnable(final PickupSearchDelayTask delayTask) {
                    this.delayTask = delayTask;
                }

                @Override
                public void run() {
                    // The lock may have been set during the delay; the check repeats so a locked
                    // pickup never shows results.
                    if (delayTask.watcher.owner.isPickupLocked) {
                        delayTask.watcher.owner.favContainer.setVisibility(View.VISIBLE);
                        if (delayTask.watcher.owner.favContainer.getChildCount() > 0)
                            delayTask.watcher.owner.favContainerLabel.setVisibility(View.VISIBLE);

                        delayTask.watcher.owner.recentContainer.setVisibility(View.VISIBLE);
                        if (delayTask.watcher.owner.recentContainer.getChildCount() > 0)
                            delayTask.watcher.owner.recentContainerLabel
                                    .setVisibility(View.VISIBLE);

                        delayTask.watcher.owner.meruSpotContainer.setVisibility(View.VISIBLE);
                        if (delayTask.watcher.owner.meruSpotContainer.getChildCount() > 0) {
                            delayTask.watcher.owner.meruSpotContainerLabel
                                    .setVisibility(View.VISIBLE);
                            delayTask.watcher.owner.btnMeruSpot.setVisibility(View.VISIBLE);
                            // Tag 0 is also what the watcher's locked branch writes, so both paths
                            // leave the button in the same tag state.
                            delayTask.watcher.owner.btnMeruSpot.setTag(0);
                        }

                        // This also hides the spinner that afterTextChanged may have shown before
                        // the lock was set during the delay.
                        delayTask.watcher.owner.list.setVisibility(View.GONE);
                        delayTask.watcher.owner.progressBar.setVisibility(View.GONE);
                    } else {
                        // Without a network a message is shown and the spinner hidden, and no
                        // search thread starts.
                        if (NetworkUtils.isNetworkAvailable(delayTask.watcher.owner)) {

                            // Checks the length again with the text's current contents, since the
                            // Editable may have changed after scheduling.
                            if (delayTask.text.toString().trim().length() > delayTask.watcher.owner.maxMidwayPoints) {
                                // Clears the old results before the background search fills the
                                // list.
                                delayTask.watcher.owner.showSearchResults(new ArrayList<>(), true, "P");

                                delayTask.watcher.owner.progressBar.setVisibility(View.VISIBLE);
                                delayTask.watcher.owner.seperator_new.setVisibility(View.GONE);
                                // Overwrites the tag set in afterTextChanged with the text as it
                                // is now, which differs if the Editable changed during the delay.
                                delayTask.watcher.owner.progressBar.setTag(delayTask.text.toString());

                                // The search runs off the UI thread so typing stays responsive.
                                new Thread(new SearchPickupRunnable(this)).start();
                            } else {
                                // For short text the old result rows are removed rather than only
                                // hidden, so the list holds nothing when it is next made visible.
                                delayTask.watcher.owner.list.removeAllViews();
                                delayTask.watcher.owner.list.setVisibility(View.GONE);
                                delayTask.watcher.owner.progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            delayTask.watcher.owner.messageHelper.showCustomToast(delayTask.watcher.owner.getString(R.string.internet_msg));
                            delayTask.watcher.owner.progressBar.setVisibility(View.GONE);
                        }

                    }
                }
            }
