package com.lanlavia.smartpaw.listeners;

import android.content.Context;

import com.lanlavia.smartpaw.widgets.EditPetInfoView;

/**
 * Keeps the context and the EditPetInfoView passed in at construction.
 */
public class EditPetProxy {
	private static final String TAG = EditPetProxy.class.getSimpleName();
	private Context mContext;
	private EditPetInfoView mEditPetInfoView;

	public EditPetProxy(Context context, EditPetInfoView editPetInfoView) {
		mContext = context;
		mEditPetInfoView = editPetInfoView;
	}

	/**
	 * Drops the context and the view, once the screen that made the proxy is gone.
	 */
	public void destroyEditPetProxy() {
		mContext = null;
		mEditPetInfoView = null;
	}
}
