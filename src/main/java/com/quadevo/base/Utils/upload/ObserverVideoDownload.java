/*
 * Callback contract for video download events; every method receives the message id of the
 * download, and the success callback also receives the destination file.
 */
package com.quadevo.base.Utils.upload;

import java.io.File;

public interface ObserverVideoDownload {

	/**
	 * Gets the two progress values exactly as passed to ObservableVideoDownload.notifyObservers,
	 * together with the message id.
	 */
	void setProgress(int godAllProgess, int godProgess, String message_id);

	/**
	 * 文件开始下载
	 * @param messageId
	 */
	void onDownloadStart(String messageId);

	/**
	 * 文件下载完成
	 * @param messageId
	 */
	void onDownloadFinish(String messageId);

	void  onDownloadFailure(String messageId);
	//下载文件成功的回调函数, 参数为消息ID和文件的File对象
	void onDownloadSuccess( String messageId, File destFile);
}
