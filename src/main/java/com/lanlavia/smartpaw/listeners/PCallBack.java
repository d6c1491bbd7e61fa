/*
 * Adds progress reports, with current, total and percent values, to the callback.
 */
package com.lanlavia.smartpaw.listeners;

public interface PCallBack<T> extends CallBack<T> {
	void onProgress(String operation, float cur, float total, float percent);
}
