/*
 * Callback contract for one download: initDownload with the content length, then
 * onDownloadProcess, then either onDownloadDone or onDownloadCancer. NULL is an implementation
 * that does nothing, and its getThreadTag returns null.
 */
package com.zalralix.ckg.ui.message.service.download;

public interface onDownloadListener {
	
	public static final int DOWNLOAD_SUCCESS_CODE = 1;
	
	public static final int DOWNLOAD_SERVER_ERROR_CODE = 3;
	
	public void initDownload(int filesize);
	
	public void onDownloadDone(int result_code ,Object result);

	/**
	 * uploadSize is the running total of bytes written so far, not the size of the latest chunk.
	 */
	public void onDownloadProcess(int uploadSize);

	public void onDownloadCancer();

	public String getThreadTag();

	onDownloadListener NULL = new onDownloadListener() {
		@Override
		public void initDownload(int filesize) {
			
		}

		@Override
		public void onDownloadDone(int result_code, Object result) {
			
		}

		@Override
		public void onDownloadProcess(int uploadSize) {
			
		}

		@Override
		public void onDownloadCancer() {
			
		}

		@Override
		public String getThreadTag() {
			
			return null;
		}
	};
	
}
