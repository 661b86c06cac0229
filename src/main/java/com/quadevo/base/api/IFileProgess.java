/*
 * Callback receiving bytes written and a progress value during file requests.
 */
package com.quadevo.base.api;

public interface IFileProgess {

	public void onRequestProgress(long bytesWritten, long progress);
}
