/*
 * Tracks one file's chunked, resumable upload: its MD5, size, URL and path, part counts, per-part
 * and total progress, and success or error flags. Only count carries a DbFiled column name.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;

@DbTable("file_upload")
public class FileUploadInfo implements Serializable {
	
	public String fileMd5;

	/*上传成功数*/
	public int successNum;

	/*上传文件数量  断点续传需要*/
	@DbFiled("count")
	public int count;
	public String uid;


	/*上传成功的列表*/
	public String[] successNumList;
	public String successNumStr;

	/*分段上传，每个上传文件总进度*/
	public long uploadProgress;

	/*保存各部分自己的进度*/
	public long[] prgressArray;

	public boolean isJoinSuccess;

	public boolean isLoadAllSuccess;

	public boolean isUploadErrer;


	public long fileSize;

	public String fileUrl;

    public String filePath;

    
    
    @Override
	public boolean equals(Object o) {
    	if (o == null) {
			return super.equals(o);
		}else{
			if (o instanceof FileUploadInfo) {
				FileUploadInfo r = (FileUploadInfo) o;
				if (r.fileMd5 != null && this.fileMd5 != null) {
					return r.fileMd5.equals(this.fileMd5);
				}else{
					return super.equals(o);
				}
			}else{
				return super.equals(o);
			}
		}
	}


    /**
     * Allocates count slots only when successNumList is null or empty, so count must be set first
     * and must not be negative. An existing non-empty array is kept.
     */
    public void setSuccessNumList() {
		if (successNumList == null || successNumList.length == 0)
			successNumList = new String[count];
		for(String s : successNumList){

		}
	}

}
