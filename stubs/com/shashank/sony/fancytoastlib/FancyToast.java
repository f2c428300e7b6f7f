// Stand-in for the FancyToast library (not served here): shows a plain Android Toast with the text.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1, WARNING = 2;

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        // The type and icon flag are ignored here; the library styles the toast by them.
        return Toast.makeText(context, message, duration);
    }
}
