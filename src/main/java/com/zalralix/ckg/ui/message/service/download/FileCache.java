/*
 * Names each cached file by the MD5 of its URL plus .amr under the save directory, so every
 * download of one URL shares one file.
 */
package com.zalralix.ckg.ui.message.service.download;

import com.quadevo.base.global.Constants;
import com.quadevo.utilslibrary.SignUtils;

/**
 * 文件的缓存类
 *
 */
public class FileCache extends AbstractFileCache {
	
	@Override
	public String getSavePath(String url) {
		
			String md5 = SignUtils.MD5(url);
			return Constants.ENVIROMENT_DIR_SAVE + "/" + md5+".amr";
	}
	
	@Override
	public String getCacheDir() {
		return Constants.ENVIROMENT_DIR_CACHE;

	}

}
