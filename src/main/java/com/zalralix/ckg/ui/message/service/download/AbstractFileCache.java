/*
 * Maps a URL to a local File through the subclass's getSavePath, and clears the cache by deleting
 * the root directory the subclass supplied when the object was built.
 */
package com.zalralix.ckg.ui.message.service.download;

import com.quadevo.utilslibrary.FileHelper;

import java.io.File;

public abstract class AbstractFileCache {
	/**
	 * 文件根目录的路径
	 */
	private String dirString;

	public AbstractFileCache() {
		// getCacheDir is abstract and runs inside this constructor, so a subclass's override
		// executes before that subclass's own fields are set.
		this.dirString = getCacheDir();
	}

	/**
	 * 根据url得到文件的保存路径
	 * 
	 * @param url
	 * @return
	 */
	public abstract String getSavePath(String url);

	/**
	 * 获取缓存文件根目录
	 * 
	 * @return
	 */
	public abstract String getCacheDir();

	public File getFile(String url) {
		String path = getSavePath(url);
		return new File(path);
	}

	public void clear() {
		FileHelper.deleteDirectory(this.dirString);
	}
}
