/*
 * Singleton hub that relays video download events to every registered ObserverVideoDownload:
 * progress, start, finish, failure, and success with the saved file. Registration and removal
 * change the observer list while holding its lock. Each notify method loops over a copy taken
 * under that lock, so an observer may unregister during a callback without disturbing the loop.
 */
package com.quadevo.base.Utils.upload;

import java.io.File;
import java.util.ArrayList;

public class ObservableVideoDownload {
	private ArrayList<ObserverVideoDownload> mObservers = new ArrayList<ObserverVideoDownload>();

    /**
     * Public static holder, filled on the first getInstance call and returned by every later call.
     */
    public static ObservableVideoDownload observableUpload;
    private ObservableVideoDownload(){

    }
    public static ObservableVideoDownload getInstance(){
       if(observableUpload==null){
    	   observableUpload = new ObservableVideoDownload();
       }
       return observableUpload;
    }
    
    /**
     * A null observer throws IllegalArgumentException, and registering the same observer twice
     * leaves a single entry.
     */
    public void registerObserver(ObserverVideoDownload observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}
    /**
     * Removing an observer that was never registered throws IllegalStateException, whereas
     * registerObserver accepts repeats silently.
     */
    public void unregisterObserver(ObserverVideoDownload observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			int index = mObservers.indexOf(observer);
			if (index == -1) {
				throw new IllegalStateException("Observer " + observer + " was not registered.");
			}
			mObservers.remove(index);
		}
	}
	public void unregisterAll() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}
	/**
	 * Copies the list while holding the lock, so the callbacks then run without holding it.
	 */
	private ArrayList<ObserverVideoDownload> snapshot() {
		synchronized (mObservers) {
			return new ArrayList<ObserverVideoDownload>(mObservers);
		}
	}
	public void notifyObservers(int godAllProgess, int godProgess, String messageId) {
		// With no observers registered the event is dropped; nothing is kept for observers that
		// register later.
		if(mObservers!=null && mObservers.size()>0){
			for (ObserverVideoDownload observer : snapshot()) {
				observer.setProgress(godAllProgess, godProgess,messageId);
			}
		}
	}

	public void onDownloadFinish(String messageId) {
		if(mObservers!=null && mObservers.size()>0){
			for (ObserverVideoDownload observer : snapshot()) {
				observer.onDownloadFinish(messageId);
			}
		}
	}

	public void onDownloadStart(String messageId) {
		if(mObservers!=null && mObservers.size()>0){
			for (ObserverVideoDownload observer : snapshot()) {
				observer.onDownloadStart(messageId);
			}
		}
	}

	/**
	 * Forwards each failure to the observers' onDownloadFailure.
	 */
	public void onDownloadFiald(String messageId) {
		if(mObservers!=null && mObservers.size()>0){
			for (ObserverVideoDownload observer : snapshot()) {
				observer.onDownloadFailure(messageId);
			}
		}
	}

	public void onDownloadSuccess( String messageId, File destFile) {
		if(mObservers!=null && mObservers.size()>0){
			for (ObserverVideoDownload observer : snapshot()) {
				observer.onDownloadSuccess(messageId, destFile);
			}
		}
	}
}
