/*
 * Stand-in for com.inref.InrefTracker, part of an outside conversion-tracking SDK that no registry
 * serves. It is not rebuilt: conversions are accepted and sent nowhere.
 */
package com.inref;

import android.content.Context;

public class InrefTracker {

    public InrefTracker(Context context) {
    }

    public void sendConversion(String url) {
    }
}
