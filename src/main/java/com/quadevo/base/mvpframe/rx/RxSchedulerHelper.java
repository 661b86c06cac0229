/*
 * Transformers for compose that put a stream's work and its unsubscription on the io scheduler.
 */
package com.quadevo.base.mvpframe.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程切换
 */
public class RxSchedulerHelper {

    /**
     * io线程请求，主线程回调
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Emissions are delivered on the Android main thread, so subscribers may update
                // views.
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * io线程请求，io线程回调
     */
    public static <T> Observable.Transformer<T, T> io_run() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Delivery also stays on io, so subscribers must not touch views directly.
                return observable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }
}
