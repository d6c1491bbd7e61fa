/*
 * Mutable holder for what a share action needs: a link, text, title, a local image path and an
 * image URL. Setters store values as given without checks, so any field not set stays null.
 */
package com.lanlavia.smartpaw.models;

public class ShareMode {
	private String shareURL ;

	private String sharetext ;
	
	private String sharetitle ;

	private String shareImagepath ;

	private String shareImageURL ;

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getSharetext() {
		return sharetext;
	}

	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}
	
	public String getShareImagepath() {
		return shareImagepath;
	}
	
	public void setShareImagepath(String shareImagepath) {
		this.shareImagepath = shareImagepath;
	}

	public String getShareImageURL() {
		return shareImageURL;
	}

	public void setShareImageURL(String shareImageURL) {
		this.shareImageURL = shareImageURL;
	}
	

}
