/*
 * Robolectric tests that open PlayGameActivity from the package's launch intent and drive it
 * through its lifecycle controller. Time moves only when idle() advances the main looper, so
 * timers and the billing callbacks posted there fire at exact virtual times. The static
 * BillingClient.OWNED list acts as the account and is cleared after each test. The unlock flag is
 * the boolean "bee.role" in the "BEES" preferences. Several tests read the latest toast right
 * after each step, so the order of steps matters.
 */
package ss.amongbee.imposterkiller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ss.amongbee.imposterkiller.R;

@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityTest {
    private ActivityController<PlayGameActivity> controller;

    @After
    public void emptyAccount() {
        // OWNED is static and outlives a test, so without this a purchase added in one test would
        // count as owned in the next.
        BillingClient.OWNED.clear();
    }

    /** Launches the manifest's launcher activity as Android does. */
    private PlayGameActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ss.amongbee.imposterkiller");
        assertEquals(PlayGameActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so work posted on resume is
        // already queued when launch returns.
        controller = Robolectric.buildActivity(PlayGameActivity.class, intent).setup();
        return controller.get();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then, including
        // tasks posted while idling. With 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BEES", Context.MODE_PRIVATE);
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // Builds a purchase from JSON with a fixed token and signature. For example,
        // purchase("other", PENDING) gives
        // {"productId":"other","purchaseState":2,"purchaseToken":"t"}.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "c2lnbg==");
    }

    @Test
    public void screenOpensFullScreenWithButtonAndMutedLoopingClip() {
        PlayGameActivity activity = launch();
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue(((ImageView) activity.findViewById(R.id.bt_start_game)).getDrawable() != null);
        SimpleExoPlayer player = ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        assertEquals(0f, player.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void pingShowsFortyToEightyNineEveryThreeSeconds() {
        TextView ping = launch().findViewById(R.id.tv_ping);
        // Pausing and resuming restarts the ping timer now, so the 3000 ms schedule below counts
        // from this point.
        controller.pause().resume();
        // 2999 ms is one short of the first tick, so there is no text yet; the next 1 ms lands
        // exactly on it.
        idle(2999);
        assertEquals("", ping.getText().toString());
        idle(1);
        // Covers 20 ticks of 3 s each. The text is cleared before every wait, so each match proves
        // a fresh write with a value from 40 to 89.
        for (int i = 0; i < 20; i++) {
            Matcher m = Pattern.compile("Ping: (\\d+) ms").matcher(ping.getText());
            assertTrue(m.matches());
            int ms = Integer.parseInt(m.group(1));
            assertTrue(ms >= 40 && ms <= 89);
            ping.setText("");
            idle(3000);
        }
    }

    @Test
    public void roomDetailShowsOneListAfterResume() {
        PlayGameActivity activity = launch();
        TextView info = activity.findViewById(R.id.tv_info), detail = activity.findViewById(R.id.str_mod_detail);
        controller.pause();
        info.setVisibility(View.INVISIBLE);
        detail.setVisibility(View.INVISIBLE);
        controller.resume();
        idle(1199);
        assertEquals(View.INVISIBLE, detail.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, detail.getVisibility());
        String text = detail.getText().toString();
        assertTrue(text, text.startsWith("[ Yellow ] Corey, Crew, Live\n") || text.startsWith("[ Yellow ] Zud, Crew, Live\n"));
    }

    @Test
    public void pauseStopsTimersResumeRestartsThemAndDestroyStopsPlayer() {
        PlayGameActivity activity = launch();
        TextView ping = activity.findViewById(R.id.tv_ping), detail = activity.findViewById(R.id.str_mod_detail);
        SimpleExoPlayer first = activity.player;
        controller.pause();
        detail.setVisibility(View.INVISIBLE);
        // 10 s while paused is past both tick times, so any timer still running would have changed
        // the ping text or the detail's visibility.
        idle(10000);
        assertEquals("", ping.getText().toString());
        assertEquals(View.INVISIBLE, detail.getVisibility());
        controller.resume();
        // Resume builds a new player: the old one is back in STATE_IDLE and the new one has been
        // prepared to STATE_READY.
        assertNotSame(first, activity.player);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertEquals(Player.STATE_READY, activity.player.getPlaybackState());
        // 3 s after resume covers both the 1.2 s detail tick and the first 3 s ping tick.
        idle(3000);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertTrue(ping.getText().toString().startsWith("Ping: "));
        controller.pause().stop().destroy();
        assertFalse(activity.player.getPlayWhenReady());
    }

    @Test
    public void startWhenUnlockedOpensInstallAndFinishes() {
        PlayGameActivity activity = launch();
        // commit() writes synchronously, so the click below already sees the game as unlocked.
        prefs().edit().putBoolean("bee.role", true).commit();
        activity.findViewById(R.id.bt_start_game).performClick();
        assertEquals(InstallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void clickStartThenUnlock(PlayGameActivity activity) {
        activity.findViewById(R.id.bt_start_game).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the billing callbacks that the Unlock path has already posted to the main
        // looper, without moving the clock.
        idle(0);
    }

    @Test
    public void startWhenLockedShowsDialogAndUnpaidFlowIsCanceled() {
        PlayGameActivity activity = launch();
        clickStartThenUnlock(activity);
        // With OWNED empty, the billing flow reports USER_CANCELED, which gives this toast and
        // starts no screen.
        assertEquals("Purchase Canceled !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseUpdates() throws Exception {
        PlayGameActivity activity = launch();
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), null);
        assertEquals("Error !!!", ShadowToast.getTextOfLatestToast());
        // An owned item is re-queried and its purchase checked: the placeholder key verifies nothing.
        BillingClient.OWNED.add(purchase(PlayGameActivity.PRODUCT_ID, Purchase.PurchaseState.PURCHASED));
        // The billing flow now reports ITEM_ALREADY_OWNED, since OWNED holds a purchase with the
        // same SKU.
        clickStartThenUnlock(activity);
        assertEquals("Error : Invalid Purchase !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handlePurchasesByState() throws Exception {
        PlayGameActivity activity = launch();
        // The flag starts true so each step below shows whether a purchase state keeps it or
        // clears it.
        prefs().edit().putBoolean("bee.role", true).commit();
        activity.handlePurchases(Collections.singletonList(purchase("other", Purchase.PurchaseState.UNSPECIFIED_STATE)));
        assertEquals(0, ShadowToast.shownToastCount());
        activity.handlePurchases(Collections.singletonList(purchase(PlayGameActivity.PRODUCT_ID, Purchase.PurchaseState.PURCHASED)));
        assertEquals("Error : Invalid Purchase !!!", ShadowToast.getTextOfLatestToast());
        activity.handlePurchases(Collections.singletonList(purchase(PlayGameActivity.PRODUCT_ID, Purchase.PurchaseState.PENDING)));
        assertEquals("Purchase is Pending. Please complete Transaction", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("bee.role", false));
        activity.handlePurchases(Collections.singletonList(purchase(PlayGameActivity.PRODUCT_ID, Purchase.PurchaseState.UNSPECIFIED_STATE)));
        assertEquals("Purchase Status Unknown", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("bee.role", true));
        // The acknowledgement listener is called by hand, as the billing client would after
        // acknowledgePurchase; its OK reply sets the flag again.
        activity.ackPurchase.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
        assertEquals("Item Purchased", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("bee.role", false));
    }

    @Test
    public void restoreOnStartClearsStaleFlagWhenNothingIsOwned() {
        prefs().edit().putBoolean("bee.role", true).commit();
        // The flag is written before launch so the purchase check at startup sees it; with OWNED
        // empty, that check clears it.
        launch();
        assertFalse(prefs().getBoolean("bee.role", true));
    }
}
