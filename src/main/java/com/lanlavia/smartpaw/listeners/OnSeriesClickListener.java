/*
 * Click listener that counts clicks arriving within a set gap of each other and calls the abstract
 * handler when the count reaches the target.
 */
package com.lanlavia.smartpaw.listeners;

import android.view.View;

import com.lanlavia.smartpaw.utils.MyLog;

/**
 * 实现多次点击事件，如点击两次触发双击效果
 */
public abstract class OnSeriesClickListener implements View.OnClickListener {
	//最多点击次数
	private int mMaxClickTimes;
	// 上一次点击时的时间戳
	private long mLastClickTime = 0;
	// 规定时间内点击的次数
	private int mHasClickedTimes = 0;
	// 时间间隔
	private long mMilliSecond;

	/**
	 * @param clickTimes 触发所需的连续点击次数
	 * @param ms 两次点击之间的最大时间间隔（毫秒）
	 */
	public OnSeriesClickListener(int clickTimes, long ms) {
		mMaxClickTimes = clickTimes;
		mMilliSecond = ms;
	}

	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		MyLog.e(OnSeriesClickListener.class.getSimpleName(), "ms:" + (curTime - mLastClickTime));
		// 时间间隔
		if (curTime - mLastClickTime > mMilliSecond) {
			mHasClickedTimes = 1;
		} else {
			// After firing, the count goes back to 0, so the next quick click begins a new run.
			if (++mHasClickedTimes == mMaxClickTimes) {
				mHasClickedTimes = 0;
				onSeriesClick(v);
			}
		}
		mLastClickTime = curTime;
	}

	/**
	 * 调用者实现该方法处理点击事件
	 * @param view
	 */
	public abstract void onSeriesClick(View view);
}
