package com.elvitro.slidecallloglite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A popup bar of ActionItem icons, shown below an anchor view in the order they were added. A
 * click calls the listener with the item's position and action id, then closes the bar unless
 * the item is sticky.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private LayoutInflater inflater;
	private PopupWindow window;
	private ViewGroup tracks;
	private OnActionItemClickListener listener;
	private int count = 0;

	/** Only the horizontal bar (orientation 0) is laid out. */
	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.popup_horizontal, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		ImageView item = (ImageView) inflater.inflate(
				R.layout.action_item_horizontal, tracks, false);
		item.setImageDrawable(action.getIcon());
		// pos is the item's index in the bar: the first item added gets 0, the third gets 2. Items
		// are never removed, so pos matches the child index in tracks.
		final int pos = count++;
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click only closes the bar, or does nothing for a sticky
				// item.
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos,
							action.getActionId());
				}
				// The bar is dismissed only after the listener returns, so the listener runs while
				// the bar is still shown.
				if (!action.isSticky()) {
					window.dismiss();
				}
			}
		});
		tracks.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
