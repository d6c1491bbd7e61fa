/*
 * Callback that delivers either a typed response or an error message.
 */
package com.lanlavia.smartpaw.listeners;

public interface CallBack<T> {
	void onSuccess(T response);

	void onError(String message);
}
