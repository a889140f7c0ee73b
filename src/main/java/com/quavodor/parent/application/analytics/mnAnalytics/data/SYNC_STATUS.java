/*
 * Two int sync-state flags: 0 means not synced, 1 synced.
 */
package com.quavodor.parent.application.analytics.mnAnalytics.data;

public interface SYNC_STATUS {
    int NOT_SYNCED = 0;
    int SYNCED = 1;
}
