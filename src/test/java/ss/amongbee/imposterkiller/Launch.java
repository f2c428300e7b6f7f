/*
 * Resolves the launcher activity by class name from the package's launch intent and brings it up
 * with setup(). It then drives the main looper in 100 ms steps, so timed work posted by the
 * activity runs before the texts are printed and the screen is drawn.
 */
package ss.amongbee.imposterkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: launches the app as Android does, runs it 3.5 s and saves the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ss.amongbee.imposterkiller");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 35; i++) {
            // The loop gives 35 × 100 ms = 3.5 s of looper time, and each step also waits 20 ms of
            // real time, about 0.7 s in all.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println(((TextView) activity.findViewById(R.id.tv_ping)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.str_mod_detail)).getText());
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws if the width or height is 0, so this relies on setup() having laid
        // out the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
