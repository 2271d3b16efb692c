package common.ui.base.core;

import android.app.Activity;

/**
 * Decides what a back press that the page does not take does to the activity.
 */
public interface ExitHandler {
    void onBackPressed(Activity activity);
}
