package com.test.inteligencia.nearme.gamecenter.extras;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer, on the looper of the thread that creates it, that
 * stops for good when cancel() is called from inside onTick.
 */
public abstract class CountDownTimer2 {

    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTime;
    private boolean cancelled = false;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A cancel inside onTick removes messages before the next one is queued, so only this
            // flag stops that message.
            if (cancelled) return;
            // elapsedRealtime keeps counting while the device sleeps, so the end time holds across
            // sleep.
            long millisLeft = stopTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            // With 2500 ms left and a 1000 ms interval the next message comes in 1000 ms; with 300
            // left, in 300, so onFinish is not late.
            onTick(millisLeft);
            // A cancel from inside onTick stops the timer at this next message.
            sendMessageDelayed(obtainMessage(), Math.min(millisLeft, countDownInterval));
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer2 start() {
        cancelled = false;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        // A restart drops a message still queued so that two chains never run; obtainMessage gives
        // what 0, which this matches.
        handler.removeMessages(0);
        handler.sendMessage(handler.obtainMessage());
        return this;
    }

    public final void cancel() {
        cancelled = true;
        handler.removeMessages(0);
    }
}
