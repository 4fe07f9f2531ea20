/*
 * Toggles a right-side panel's visibility instead of sliding it, and toggleRightDrawer throws
 * before setRightBehindContentView runs.
 */
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SimpleSideDrawer library (no package registry serves it), written from its
 * callers: a right-side panel laid over the activity's content. The panel is added to the
 * activity's own window, so Activity.findViewById finds the views of its layout.
 */
public class SimpleSideDrawer {

	private final Activity activity;
	private View rightBehindView;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
	}

	/** Inflates the layout as the right panel, hidden until toggleRightDrawer. */
	public void setRightBehindContentView(int layoutResId) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		rightBehindView = activity.getLayoutInflater().inflate(layoutResId, content, false);
		rightBehindView.setVisibility(View.GONE);
		content.addView(rightBehindView, new FrameLayout.LayoutParams(
				rightBehindView.getLayoutParams().width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void toggleRightDrawer() {
		rightBehindView.setVisibility(rightBehindView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void closeRightSide() {
		rightBehindView.setVisibility(View.GONE);
	}
}
