/*
 * Turns single taps on a RecyclerView into a callback: every intercepted touch event goes to a
 * gesture detector, the list is recorded, and a tap reports that list as the view, not the touched
 * row.
 */
package com.lanlavia.smartpaw.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
	GestureDetector mGestureDetector;
	private RecyclerView touchView;

	public interface OnClickListener {
		void onClick(View view);
	}

	public RecyclerClickListener(Context context, final OnClickListener mListener) {
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (touchView != null && mListener != null) {
							mListener.onClick(touchView);
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}
				});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		mGestureDetector.onTouchEvent(e);
		touchView = rv;
		// Returning false leaves every event to the RecyclerView and its rows, so scrolling and
		// row clicks keep working.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}
}
