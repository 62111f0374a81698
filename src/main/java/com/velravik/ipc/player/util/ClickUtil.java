/*
 * Turns plain clicks on a view into single-click or double-click callbacks by holding each first
 * click for 200 ms. The first click clears a shared flag and starts a sleeping worker thread. A
 * second click inside that window sets the flag again and reports a double click at once, so the
 * waking thread does nothing. Otherwise the thread posts the view to a Handler, which reports the
 * single click.
 */
package com.velravik.ipc.player.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velravik.ipc.player.listener.OnDoubleClickListener;

public class ClickUtil {
    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        // With a null listener the view's existing click listener is left as it was.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {

                private static final int DOUBLE_CLICK_TIME = 200;
                boolean waitDouble = true;
                final Object lock = new Object();
                // Built without a looper argument, so it delivers on the looper of the thread that
                // registers the listener, not on the worker thread.
                Handler handler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        listener.OnSingleClick((View) msg.obj);
                    }
                };

                @Override
                public void onClick(final View v) {
                    synchronized (lock) {
                    if (waitDouble) {
                        waitDouble = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(DOUBLE_CLICK_TIME);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                synchronized (lock) {
                                    // The flag is still cleared only if no second click arrived
                                    // while the thread slept.
                                    if (!waitDouble) {
                                        waitDouble = true;
                                        Message msg = handler.obtainMessage();
                                        msg.obj = v;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                        }.start();
                    } else {
                        waitDouble = true;
                        listener.OnDoubleClick(v);
                    }
                    }
                }
            });
        }
    }
}
