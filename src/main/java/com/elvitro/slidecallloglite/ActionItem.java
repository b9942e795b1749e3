package com.elvitro.slidecallloglite;

import android.graphics.drawable.Drawable;

/**
 * One icon of a QuickAction bar. A sticky item leaves the bar open after it is clicked.
 */
public class ActionItem {

	private int actionId;
	private Drawable icon;
	private boolean sticky;

	public ActionItem(int actionId, Drawable icon) {
		// The icon is stored as given, with no null check; QuickAction shows it as the item's
		// image.
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * QuickAction reads this on every click, so a change made after addActionItem still decides
	 * whether the bar closes.
	 */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return sticky;
	}
}
