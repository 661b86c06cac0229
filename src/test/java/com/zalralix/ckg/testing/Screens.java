package com.zalralix.ckg.testing;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.ckg.R;

import org.robolectric.shadows.ShadowToast;

/**
 * What a screen shows that a test reads: the app's toasts carry their text in a custom view (id message).
 */
public final class Screens {

    private Screens() {
    }

    /** The text of the latest toast, or null when none was shown. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Whether the view {@code id} and each of its parents up to {@code row} are visible. */
    public static boolean shownIn(View row, int id) {
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
