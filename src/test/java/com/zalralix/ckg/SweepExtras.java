package com.zalralix.ckg;

import android.content.Intent;

/**
 * The intent extras each activity's callers give it, for the activity sweep.
 */
final class SweepExtras {

    private SweepExtras() {
    }

    static void put(String activity, Intent intent) {
        switch (activity) {
            default:
                break;
        }
    }
}
