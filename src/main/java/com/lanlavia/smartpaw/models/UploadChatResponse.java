/*
 * Holds what a chat upload returns: url, rid and expire.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * 上传聊天语音返回参数
 */
public class UploadChatResponse extends NetResultBaseModel {

	/**
	 * Fixed so serialized forms still match after the class changes.
	 */
	private static final long serialVersionUID = -5269610755998668936L;
	public String url;
    public long rid; //上传id
    public int expire;

}
