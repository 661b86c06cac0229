/*
 * Groups one folder's FileInfo entries with its path, name and cover. Folders compare by path,
 * ignoring case.
 */
package com.quadevo.common.bean;

import com.quadevo.common.bean.file.FileInfo;

import java.util.List;

public class FolderInfo {
	public String path;
	public String name;
	public List<FileInfo> fileBeenList;
	public FileInfo cover;

	@Override
	public boolean equals(Object o) {
		// A non-FolderInfo argument throws ClassCastException, which is printed and then left to
		// Object identity.
		try {
			FolderInfo other = (FolderInfo) o;
			return this.path.equalsIgnoreCase(other.path);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		return super.equals(o);
	}
}
