/*
 * Runs a task inline when the calling thread's id matches the main-thread id in CommonVar;
 * otherwise it posts the task to CommonVar's Handler.
 */
package com.zalralix.ckg.ui.message.utils;

import android.os.Handler;

import com.zalralix.ckg.utils.CommonVar;

public class ThreadUtils {

    public static void postTaskSafely(Runnable task) {
        int tid = android.os.Process.myTid();

        // An inline run finishes before postTaskSafely returns, while a posted task runs later.
        if (tid == getMainThreadId()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }

    public static long getMainThreadId() {
        return CommonVar.getInstance().getMainThreadId();
    }

    public static Handler getHandler() {
        return CommonVar.getInstance().getHandler();
    }
}
