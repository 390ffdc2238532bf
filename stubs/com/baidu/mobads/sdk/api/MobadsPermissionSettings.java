/*
 * Stand-in for the content-feed SDK (com.baidu.mobads.sdk.api), an ad service that is not rebuilt here: a
 * plain stand-in that lets the app's feed code run, with only the members it calls. See README.
 */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    /** The stand-in reads no device id either way. */
    public static void setPermissionReadDeviceID(boolean allowed) {
    }
}
