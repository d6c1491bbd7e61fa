/*
 * Extends the parent image-load listener so that each instance remembers one row position and the
 * list size, and after the parent's usual completion work it fires the given callback only for the
 * last row.
 */
package com.lanlavia.smartpaw.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.lanlavia.smartpaw.adapters.ChatListViewAdapter;

/**
 * 图片加载监听，会话列表中最后一张图片加载完成时通知监听者。
 */
public class ChatDisplayListener extends AnimateFirstDisplayListener {
	private int size;
	private int position;
	private ChatListViewAdapter.OnLastImageLoadFinishListener mOnLastImageLoadFinishListener;

	public ChatDisplayListener(int size, int position, ChatListViewAdapter.OnLastImageLoadFinishListener onLastImageLoadFinishListener) {
		this.size = size;
		this.position = position;
		mOnLastImageLoadFinishListener = onLastImageLoadFinishListener;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// With size 5 only position 4 fires; a size of 0 never matches a non-negative position,
		// and a null callback is skipped.
		if (mOnLastImageLoadFinishListener != null && position == size - 1) {
			mOnLastImageLoadFinishListener.onLastImageLoadFinish();
		}
	}
}
