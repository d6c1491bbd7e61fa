/*
 * Download outcome callback: a bare success, or a failure with a message.
 */
package com.lanlavia.smartpaw.listeners;

public interface DownloadFileListener {
	void onSuccess();
	void onFailure(String message);
}
