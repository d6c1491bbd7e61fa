/*
 * Callback that passes on the id and name of a clicked entry.
 */
package com.lanlavia.smartpaw.listeners;

public interface OnNextClickListener {
	void onNextClick(String id, String name);
}
