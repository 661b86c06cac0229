/*
 * Reports the progress of an offline-message load to one registered ICallHander, on the handler
 * held by CommonVar. The public field number is read live on every poll. init takes a snapshot of
 * it as off_number and posts a Runnable that re-posts itself every 300 ms. While number keeps
 * changing, or stays unchanged for fewer than ten polls in a row, each run reports (off_number,
 * current_number, false). Once the snapshot is below notify_number, number is not positive, or
 * number has held still long enough, it reports isEnd true and stops polling.
 */
package com.quadevo.common.xmpp;

import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;

/**
 * 离线消息管理类 用于处理离线消息
 */
public class OfflineMessageManage {
    private OfflineMessageManage() {
    }

    private static OfflineMessageManage instance;

    public ICallHander getICallHander() {
        return mICallHander;
    }

    public void setICallHander(ICallHander ICallHander) {
        this.mICallHander = ICallHander;
    }

    public ICallHander mICallHander;

    public static OfflineMessageManage getInstance() {
        if (instance == null) {
            synchronized (OfflineMessageManage.class) {
                if (instance == null) {
                    instance = new OfflineMessageManage();
                }
            }
        }

        return instance;
    }

    public int number;//数量
    /**
     * A snapshot below this threshold ends reporting on the very first run, with isEnd true.
     */
    public int notify_number = 50;//显示消息通知的数量
    /**
     * off_number is the count taken at init, current_number is the value read on the previous
     * poll, and count is how many polls in a row saw number unchanged.
     */
    int current_number, count, off_number;

    public void init() {
        off_number = number;
        current_number = 0;
        count = 0;
        CommonVar.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Mylog.i("number===" + number + "---current_number===" + current_number);
                // The handler must be non-null for this branch; with a small snapshot and no
                // handler the run falls through to the polling checks instead.
                if (off_number < notify_number && mICallHander != null) {
                    mICallHander.notifyDataChanged(off_number, current_number, true);
                } else if (number > 0 && count < 10) {
                    // Example: with number fixed at 120, the first poll sees current_number 0 and
                    // resets count to 0. The next ten polls each raise count, and after ten
                    // unchanged polls (about 3 s) the end branch fires.
                    if (number == current_number) {
                        count++;
                    } else {
                        count = 0;
                    }
                    
                    Mylog.i("current_number===" + current_number);
                    // current_number is updated only after the comparison, so the next poll
                    // compares against this poll's value.
                    current_number = getInstance().number;
                    // The re-post happens even when no handler is registered, so polling continues
                    // until the end condition is met.
                    CommonVar.getInstance().getHandler().postDelayed(this, 300);
                    if (mICallHander != null) {
                        Mylog.i("number===" + number + "---current_number===" + current_number + "--false");
                        mICallHander.notifyDataChanged(off_number, current_number, false);
                    }

                } else {
                    if (mICallHander != null) {
                        Mylog.i("number===" + number + "---current_number===" + current_number + "--true");
                        mICallHander.notifyDataChanged(off_number, current_number, true);
                    }
                }
            }
        });

    }

    public interface ICallHander {
        void notifyDataChanged(int number, int current_number, boolean isEnd);
    }
}
