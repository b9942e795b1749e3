// Stand-in for the ad SDK's banner view, which this build cannot have: a View that a layout can
// hold and that remembers the last request it was asked to load. It shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** The request of the last loadAd call, or null before any. */
	public AdRequest getRequest() {
		return request;
	}
}
