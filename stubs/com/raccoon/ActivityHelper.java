/*
 * Stand-in for com.raccoon.ActivityHelper, part of an outside ad SDK that no registry serves. It is
 * not rebuilt: the calls the app makes are accepted and do nothing, with no network.
 */
package com.raccoon;

public class ActivityHelper {

    public static void init() {
    }

    public static void onUserAction() {
    }

    public static void onActivityStarted() {
    }
}
