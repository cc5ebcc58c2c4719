/*
 * Stand-in for the ad SDK's ad bar view, which cannot be had here. It shows no ads: it only keeps
 * the listener that the screen hands it, and lets it go when the screen releases the bar.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {

	private AdsMogoListener listener;

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		this.listener = listener;
	}

	public void clearThread() {
		this.listener = null;
	}
}
