/*
 * Holds a process-wide list of ObserverUpload listeners and broadcasts progress to them by a
 * unique key. Observers register and unregister under a lock on the list. notifyObservers copies
 * the list under the same lock and calls setProgress on the copy, so a listener can unregister
 * itself during a broadcast without changing the loop. The fileMd5 argument each listener receives
 * is always null.
 */
package com.zalralix.ckg.ui.message.service;

import java.util.ArrayList;

public class ObservableUpload {

    private ArrayList<ObserverUpload> mObservers = new ArrayList<>();

    /**
     * Public and static, assigned lazily by getInstance.
     */
    public static ObservableUpload observableUpload;
    private ObservableUpload(){

    }

    public static ObservableUpload getInstance() {
        if (observableUpload == null) {
            observableUpload = new ObservableUpload();
        }
        return observableUpload;
    }

    /**
     * Registers an announcement observer.
     *
     * @param observer An announcement observer.
     * @throws IllegalArgumentException The observer is null.
     */

    public void registerObserver(ObserverUpload observer){
        // Null is rejected and an observer already present, by equals, is not added again.
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * Unregisters an announcement observer.
     *
     * @param observer A announcement observer.
     * @throws IllegalArgumentException The observer is null.
     */
    public void unregisterObserver(ObserverUpload observer){
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(mObservers) {
            int index = mObservers.indexOf(observer);

            if (index != -1) {
                mObservers.remove(index);
            }

        }
    }


    /**
     * Unregisters all announcement observers.
     */
    public void unregisterAll() {
        synchronized(mObservers) {
            mObservers.clear();
        }
    }


    /**
     * Notifies all announcement observers.
     */
    public void notifyObservers(int progress, String uniqueKey) {
        if(mObservers == null || mObservers.size() <= 0){
            return;
        }
        ArrayList<ObserverUpload> snapshot;
        synchronized(mObservers) {
            snapshot = new ArrayList<>(mObservers);
        }
        for (ObserverUpload observer: snapshot) {
            // The key fills the unique parameter, which ProcessImageView compares with the key
            // given to setImageUrl.
            observer.setProgress(progress, uniqueKey,null);

        }
    }




}
