/*
 * Executes a TaskItemO on a dedicated thread via KstFutureTaskO, guarded by a timeout Runnable
 * posted on the Handler for sleeptime ms (default 40000, overridable with the callback
 * constructor). A normal finish removes the pending timeout and nulls item. A timeout that fires
 * first interrupts the thread if the item has not run, calls timeoutCallBack when one was given,
 * and nulls item itself. Holding itemLock on both paths means only the first to see a non-null
 * item acts on it.
 */
package com.torretix.main.task;

import android.os.Handler;
import android.util.Log;

import com.torretix.main.util.LogUtil;

public class KstThreadO extends Thread {
    private long sleeptime = 40000;
    private Handler handler;
    private TaskItemO item;
    private final Object itemLock = new Object();


    public KstThreadO(TaskItemO myTask, Handler handler) {
        super(new KstFutureTaskO(myTask, handler));
        this.item = myTask;
        this.handler = handler;
    }

    public KstThreadO(TaskItemO myTask, Handler handler, long sleeptime, TimeOutCallback callBack) {

        super(new KstFutureTaskO(myTask, handler));
        this.item = myTask;
        this.handler = handler;
        this.sleeptime = sleeptime;
        this.timeoutCallBack = callBack;

    }

    private TimeOutCallback timeoutCallBack = null;

    @Override
    public void run() {
        try {
            LogUtil.e("super准备执行" + getName());
            // Executes on the Handler's looper thread, yet interrupt() targets this KstThreadO
            // because Runnable declares no such method.
            Runnable runnble = new Runnable() {
                @Override
                public void run() {
                    synchronized (itemLock) {
                        if (item == null) {
                            LogUtil.e("TaskItemO is null");
                            return;
                        }
                        LogUtil.e("item.isRuned====" + item.isRuned() + "   " + getName());
                        if (!item.isRuned()) {
                            interrupt();
                        }
                        if (timeoutCallBack != null) {
                            timeoutCallBack.execute();
                        }

                        item = null;
                    }
                }
            };

            if (handler != null) {
                handler.postDelayed(runnble, sleeptime);
            }
            super.run();
            if (handler != null) {
                handler.removeCallbacks(runnble);
            }
            // A timeout that slipped past removeCallbacks then finds null and returns without
            // interrupting or calling back.
            synchronized (itemLock) {
                item = null;
            }
            LogUtil.e("super执行完成." + getName());

        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public interface TimeOutCallback {
        public void execute();
    }

}
