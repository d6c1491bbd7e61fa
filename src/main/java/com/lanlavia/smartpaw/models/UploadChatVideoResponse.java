/*
 * Network response for an uploaded chat video: url, seq, expire and cover url.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class UploadChatVideoResponse extends NetResultBaseModel {

	/**
	 * Fixed so serialized forms still match after the class changes.
	 */
	private static final long serialVersionUID = 6400860694918453017L;
	public String url;
    public long seq;
    public int expire;
    public String cover_url;
}
