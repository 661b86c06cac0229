/*
 * Downloads a URL into the file chosen by FileCache and returns a non-empty existing file without
 * any network call. Otherwise a DownloadTask runs on a new thread. It streams the body into a temp
 * file beside the target, reports the size and the progress to a listener, and renames the temp
 * file onto the target unless it was cancelled. The singleton keeps only the latest task in
 * downloadTask, so setonDownloadListener and CancerDownloadTask act on that task. A finished task
 * clears the field only if the field still points to it.
 */
package com.zalralix.ckg.ui.message.service.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTools {
	private AbstractFileCache fileCache;

	private static DownloadTools instance;

	private DownloadTask downloadTask;

	private DownloadTools() {
		fileCache = new FileCache();
	}

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static DownloadTools getInstance() {
		if (instance == null) {
			instance = new DownloadTools();
		}
		return instance;
	}

	public void downloadFile(final String downloadurl,final onDownloadListener downloadListener) {

		// An existing non-empty file counts as already downloaded and is reported as success at once, on the
		// caller's thread.
		File f = fileCache.getFile(downloadurl);

		// 文件已存在时直接返回该文件
		if (f != null && f.exists() && f.isFile() && f.length() > 0 ) {

			downloadListener.onDownloadDone(onDownloadListener.DOWNLOAD_SUCCESS_CODE, f);

		} else {
			// use the block to download
			if (!f.isFile()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Replaces any earlier task reference. The earlier thread keeps running but can no
			// longer be cancelled or given a new listener through this object.
			downloadTask = new DownloadTask(downloadurl, f, downloadListener);
			new Thread(downloadTask).start();
		}
	}

	/**
	 * Redirects the callbacks of the current task. It does nothing before the first download or
	 * after the task has cleared itself.
	 */
	public void setonDownloadListener(onDownloadListener dl) {

		if (downloadTask != null) {

			downloadTask.setonDownloadListenerDelegate(dl);
		}
	}

	public void CancerDownloadTask() {

		if (downloadTask != null)

			downloadTask.canceDownTask();

	}

	final class DownloadTask implements Runnable {

		/**
		 * Set from another thread and read in the copy loop; volatile makes the change visible
		 * there, and it is checked once per read of up to 2048 bytes.
		 */
		private volatile boolean _CANCE = false;

		private onDownloadListener downloadListener;

		private String downloadurl;

		private File local_path;

		DownloadTask(String durl,File local,onDownloadListener dl){

			this.downloadListener = dl;

			this.downloadurl = durl;

			this.local_path = local;

		}

		@Override
		public void run() {

			this.download(downloadurl, local_path);

		}

		protected void setonDownloadListenerDelegate(onDownloadListener dl) {

			this.downloadListener = dl;

		}

		protected void canceDownTask() {

			_CANCE = true;

		}

		private void download(String downloadurl, File save_file) {

			int size = 0, http_status = -1;
			URL url = null;
			HttpURLConnection connection = null;
			InputStream is = null;
			OutputStream os = null;
			int Filesize = 0;
			File part_file = null;

			try {

				url = new URL(downloadurl);
				connection = (HttpURLConnection) url.openConnection();
				is = connection.getInputStream();

				// The data goes into a temp file in the target's directory, so a partial download
				// never appears under the target name.
				part_file = File.createTempFile("download", ".tmp", save_file.getParentFile());
				os = new FileOutputStream(part_file);
				// Any status other than 200, and any exception, ends the task without a listener
				// callback.
				http_status = connection.getResponseCode();
				if (http_status == HttpURLConnection.HTTP_OK) {

					byte[] bs = new byte[2048];

					int len;
					// getContentLength gives -1 when the length is unknown, and that value goes to
					// initDownload unchanged.
					Filesize = connection.getContentLength();
					downloadListener.initDownload(Filesize);
					while ((len = is.read(bs)) != -1&&!_CANCE) {

						// A zero-length read ends the loop the same way end of stream does.
						if(len==0)
							break;
						// 写数据
						os.write(bs, 0, len);
						size += len;
						// 通知下载进度

						downloadListener.onDownloadProcess(size);
					}
					if (_CANCE) {

						// The partial file is removed at once.
						part_file.delete();

						downloadListener.onDownloadCancer();

					} else {

						// onDownloadDone follows whatever boolean renameTo returns.
						part_file.renameTo(save_file);

						downloadListener.onDownloadDone(
								onDownloadListener.DOWNLOAD_SUCCESS_CODE,
								save_file);

					}

				} 

			}catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} 
			finally {

				try {

					if (os != null)
						os.close();

					if (is != null)
						is.close();
					
					if (connection != null)
						connection.disconnect();

					// After a rename or a cancel this delete finds nothing left to remove; after
					// an error it removes the partial temp file.
					if (part_file != null)
						part_file.delete();
					
					// Compares the task with the outer field, so an older task that finishes does
					// not clear the reference to a newer one.
					if (downloadTask == this)
						realseTask();

				} catch (Exception e) {

					e.printStackTrace();
					
					// Releases the task even when closing a stream throws.
					if (downloadTask == this)
						realseTask();

				}

			}


		}

	}

	/**
	 * Clears the shared reference; called only by the task it still points to.
	 */
	private void realseTask() {

		this.downloadTask = null;

	}

}
