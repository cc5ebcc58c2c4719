/*
 * Stand-in for the ad SDK's listener interface, which cannot be had here: the callbacks that the
 * app's screens implement.
 */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {

	void onClickAd(String arg0);

	void onCloseAd();

	void onCloseMogoDialog();

	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum arg0);

	void onFailedReceiveAd();

	void onReceiveAd(ViewGroup arg0, String arg1);

	void onRequestAd(String arg0);

	void onRealClickAd();
}
