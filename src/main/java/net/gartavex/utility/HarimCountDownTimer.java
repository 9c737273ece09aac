/*
 * Wraps an Android CountDownTimer in one shared instance that ticks once per second, tracks the
 * remaining time and reports ticks and completion to a single listener. start() only creates a new
 * countdown when idle. Both stop() and natural completion reset the remaining time to the full
 * duration, so the next start begins from the full duration again rather than resuming.
 */
package net.gartavex.utility;

import android.os.CountDownTimer;

public class HarimCountDownTimer {
    private static HarimCountDownTimer INSTANCE = null;

    private CountDownTimer timer;
    private boolean finished;
    private long millisInFuture;
    private long millisUntilFinished;
    private Listener listener;

    /**
     * Only the first call's millisInFuture is used; later calls return the existing instance, so
     * getInstance(5000) followed by getInstance(9000) still counts down 5000 ms.
     */
    public static HarimCountDownTimer getInstance(long millisInFuture) {
        if (INSTANCE == null) {
            synchronized (HarimCountDownTimer.class) {
                if (INSTANCE == null)
                    INSTANCE = new HarimCountDownTimer(millisInFuture);
            }
        }
        return INSTANCE;
    }

    private HarimCountDownTimer(long millisInFuture){
        this.millisInFuture = millisInFuture;
        // Begins idle so that the first start() passes the finished check.
        this.finished = true;
        this.millisUntilFinished = millisInFuture;
    }


    public void start(){
        // A start() while a countdown is running is ignored.
        if (finished){
            finished = false;
            timer = new CountDownTimer(millisInFuture, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    if (listener != null)
                        listener.onTick(millisUntilFinished);
                    // Stored after the listener call, so during onTick getMillisUntilFinished()
                    // still returns the previous tick's value.
                    HarimCountDownTimer.this.millisUntilFinished = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    finished = true;
                    millisUntilFinished = millisInFuture;
                    // The listener runs after the timer is idle, so it can start it again.
                    if (listener != null)
                        listener.onFinished();
                }
            };
            timer.start();
        }
    }

    public void stop(){
        // timer stays null until the first start(), so stop() before then only resets the state.
        if (timer != null)
            timer.cancel();
        finished = true;
        millisUntilFinished = millisInFuture;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public boolean isFinished() {
        return finished;
    }

    public interface Listener{
        void onTick(long millisUntilFinished);
        void onFinished();
    }
}
