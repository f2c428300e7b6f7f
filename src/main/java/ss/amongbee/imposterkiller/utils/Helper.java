/*
 * Static UI helpers that act only on the activity or view passed in and share no state, so they
 * can be called in any order. The lock dialog hands control back to the caller: Unlock closes it
 * and then runs the given IUnlockDialog, while Cancel only closes it.
 */
package ss.amongbee.imposterkiller.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ss.amongbee.imposterkiller.iterface.IUnlockDialog;

public class Helper {

    /**
     * With IMMERSIVE_STICKY a swipe shows the bars briefly before they hide again, and the LAYOUT
     * flags keep the content laid out as if the bars were gone.
     */
    public static void FullScreencall(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void animateFade(Activity activity) {
        // Affects only the transition just started, so call it right after startActivity or
        // finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animView(View view) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        // REVERSE makes each 600 ms pass go one way, so one grow-to-110%-and-back cycle takes 1.2
        // s and repeats without end.
        pulse.setDuration(600);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    public static void showUnlockDialog(Activity activity, final IUnlockDialog unlockDialog) {
        new AlertDialog.Builder(activity)
                .setMessage("The game is locked.")
                .setPositiveButton("Unlock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        unlockDialog.unLock();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
