/*
 * Times back presses with SystemClock.uptimeMillis and keeps only the time of the last press that
 * did not finish the activity.
 */
package common.ui.base.core;

import android.app.Activity;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;

/**
 * The first press shows the message; a second press within the interval finishes the activity.
 */
public final class DoubleBackExitHandler implements ExitHandler {
    private final long intervalMillis;
    private final String message;
    /**
     * -1 means no press yet; uptimeMillis is never negative, so the first press can never finish.
     */
    private long lastPressMillis = -1;

    public DoubleBackExitHandler(long intervalMillis, String message) {
        this.intervalMillis = intervalMillis;
        this.message = message;
    }

    @Override
    public void onBackPressed(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Example with intervalMillis 2000: presses at 1000 and 3000 are 2000 apart and finish the
        // activity. Presses at 1000 and 3001 are not, so the second one only restarts the timer
        // and shows the message again.
        if (lastPressMillis >= 0 && now - lastPressMillis <= intervalMillis) {
            ToastUtils.cancel();
            activity.finish();
            return;
        }
        lastPressMillis = now;
        ToastUtils.showShort(message);
    }
}
