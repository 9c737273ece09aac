/*
 * Exercises the shared HarimCountDownTimer on Robolectric's main looper, where idleFor advances
 * the clock and runs the callbacks due within that span. The test covers three runs in turn: a
 * full run to the finish, a run stopped early, and a restart made from inside onFinished.
 */
package net.gartavex.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HarimCountDownTimerTest {

    @Test
    public void countsDownReportsTicksAndFinishesThenStops() {
        final List<Long> ticks = new ArrayList<>();
        final boolean[] finished = new boolean[1];
        final HarimCountDownTimer timer = HarimCountDownTimer.getInstance(3000);
        // getInstance hands back the same instance, and the 9000 passed here does not replace its
        // 3000 ms: after finishing, the timer reports 3000 remaining.
        assertSame(timer, HarimCountDownTimer.getInstance(9000));
        timer.setListener(new HarimCountDownTimer.Listener() {
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            public void onFinished() {
                finished[0] = true;
            }
        });

        timer.start();
        assertFalse(timer.isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(timer.getMillisUntilFinished() < 3000);
        // 1500 + 2000 = 3500 ms passes the 3000 ms mark, so the finish has fired and the remaining
        // time is back at 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(finished[0]);
        assertTrue(timer.isFinished());
        assertFalse(ticks.isEmpty());
        assertEquals(3000, timer.getMillisUntilFinished());

        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        int ticked = ticks.size();
        // After stop, no further ticks arrive even over the next 3000 ms, and the timer counts as
        // finished.
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(timer.isFinished());
        assertEquals(ticked, ticks.size());
        assertEquals(3000, timer.getMillisUntilFinished());

        final int[] finishes = new int[1];
        timer.setListener(new HarimCountDownTimer.Listener() {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinished() {
                if (finishes[0]++ == 0) {
                    timer.start();
                }
            }
        });
        // The first finish, at about 3000 ms, restarts the timer, so at 3500 it is running again.
        // That run ends near 6000, within the total of 6500, and the second finish does not
        // restart it.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, finishes[0]);
        assertFalse(timer.isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, finishes[0]);
        assertTrue(timer.isFinished());
    }
}
