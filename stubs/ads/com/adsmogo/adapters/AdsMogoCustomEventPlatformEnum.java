/*
 * Stand-in for the ad SDK's list of custom ad platforms, which cannot be had here. The app names
 * none of them.
 */
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
