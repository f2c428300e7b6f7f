/*
 * Shows a muted looping background clip, a ping label refreshed at random and a delayed roster
 * text, and gates a start button behind a one-time in-app purchase. The unlock flag lives in the
 * SharedPreferences file PREF_FILE under PURCHASE_KEY: the start button reads it, and
 * handlePurchases or the acknowledgement callback writes it. Control runs onCreate (connect
 * billing, query owned items) → button click → unlock dialog → unlockClick → initiatePurchase →
 * store purchase sheet → onPurchasesUpdated → handlePurchases → acknowledgement → recreate.
 * onResume rebuilds the player and restarts both timed tasks on the shared handler, and onPause
 * clears every pending task from it.
 */
package ss.amongbee.imposterkiller.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ss.amongbee.imposterkiller.R;
import ss.amongbee.imposterkiller.iterface.IUnlockDialog;
import ss.amongbee.imposterkiller.utils.Helper;
import ss.amongbee.imposterkiller.utils.Security;

/**
 * Registered as the billing client's purchase listener, so every outcome of launchBillingFlow
 * arrives in onPurchasesUpdated on this activity.
 */
public class PlayGameActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    ImageView bt_start_game;
    PlayerView playerView;
    /**
     * Shared by both timed UI tasks, so onPause can drop all their pending posts with one call.
     */
    private Handler handler;
    /**
     * Replaced on every onResume and released in onDestroy; initVideo releases any earlier
     * instance before building a new one.
     */
    public SimpleExoPlayer player;
    public static final String PREF_FILE = "BEES";
    /**
     * The same string serves as the preference key for the unlock flag and as the product id
     * queried and matched against purchase SKUs.
     */
    public static final String PURCHASE_KEY = "bee.role";
    public static final String PRODUCT_ID = "bee.role";
    /**
     * Public key string handed to Security.verifyPurchase to check the signature of each purchased
     * item.
     */
    public static final String BASE64 ="YOUR_BASE64_LICENSE_KEY";
    /**
     * Built in onCreate, rebuilt in unlockClick when it is not ready, and ended in onDestroy.
     */
    private BillingClient billingClient;
    TextView tv_ping, tv_info, str_mod_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play);
        try {
            handler = new Handler();
            playerView = findViewById(R.id.playerView);
            tv_ping = findViewById(R.id.tv_ping);
            tv_info = findViewById(R.id.tv_info);
            str_mod_detail = findViewById(R.id.str_mod_detail);

            bt_start_game = findViewById(R.id.bt_start_game);


            Glide.with(this)
                    .load(R.drawable.bt_start_0)
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(bt_start_game);
            // Reads only the cached flag, not the billing service, so a purchase counts here once
            // true has been saved.
            bt_start_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.FullScreencall(PlayGameActivity.this);
                    if (getPurchaseValueFromPref()) {
                        Intent intent = new Intent(PlayGameActivity.this, InstallActivity.class);
                        startActivity(intent);
                        Helper.animateFade(PlayGameActivity.this);
                        // Finishing removes this screen from the back stack, so going back from
                        // the install screen does not return here.
                        finish();
                    } else {
                        Helper.FullScreencall(PlayGameActivity.this);
                        // The dialog calls unLock back, which starts the purchase path in
                        // unlockClick.
                        Helper.showUnlockDialog(PlayGameActivity.this, new IUnlockDialog() {
                            @Override
                            public void unLock() {
                                unlockClick();
                            }
                        });


                    }

                }
            });

            Helper.animView(bt_start_game);


            // The billing library requires enablePendingPurchases before build; pending purchases
            // then reach handlePurchases with PENDING state.
            billingClient = BillingClient.newBuilder(PlayGameActivity.this).enablePendingPurchases().setListener(PlayGameActivity.this).build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    // The cached flag is refreshed only on a successful setup; a failed setup
                    // leaves whatever value was saved before.
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                        List<Purchase> purchaseList = purchasesResult.getPurchasesList();

                        // A null or empty list means the store reports no owned in-app item, so an
                        // earlier saved true is cleared to false.
                        if (purchaseList != null && purchaseList.size() > 0) {
                            handlePurchases(purchaseList);
                        } else {
                            savePurchaseValueToPref(false);

                        }
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Runs on every onResume, releases the previous player and creates a new one. Playback is muted and loops the
     * single raw clip.
     */
    private void initVideo() {
        try {
            if (player != null)
                player.release();
            // The old player was released just above, so at most one instance is held per
            // activity.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            player.setVolume(0f);
            player.seekTo(0, 0);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, "exoplayer")).createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.bg_play_proview));
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            // prepare with resetPosition true and resetState false starts from the beginning;
            // since playWhenReady was set, playback begins once buffered and repeats the one clip.
            player.prepare(mediaSource, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a task that, after 3000 ms, writes a new ping label and calls this method again, so
     * the label changes every 3 s until onPause removes the pending post.
     */
    private void handleChangText() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Random random = new Random();
                    // nextInt(50) yields 0 to 49, so the shown value ranges from 40 to 89; for
                    // example 0 gives "Ping: 40 ms" and 49 gives "Ping: 89 ms".
                    int rd = random.nextInt(50) + 40;

                    tv_ping.setText("Ping: " + rd + " ms");

                    handleChangText();
                }
            }, 3000);
        } catch (Exception e) {
        }
    }

    /**
     * Runs once, 1200 ms after each resume: reveals both labels and fills the detail label with
     * one of two fixed HTML texts picked by a coin flip.
     */
    private void handleshowModDetail() {
        try {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_info.setVisibility(View.VISIBLE);
                    str_mod_detail.setVisibility(View.VISIBLE);


                    if (new Random().nextBoolean()) {
                        // Html.fromHtml turns the font color tags into colored spans and each br
                        // into a line break, giving five colored lines.
                        str_mod_detail.setText(Html.fromHtml("[ <font color=\"#FFFF00\">Yellow</font> ] Corey, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#FFB6C1\">Pink</font> ] Lookumz, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#00FFFF\">Cyan</font> ] PatP, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#FF0000\">Red</font> ] Henwy, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#FFA500\">Orange</font> ] Zud, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font>"));

                    } else {
                        str_mod_detail.setText(Html.fromHtml("[ <font color=\"#FFFF00\">Yellow</font> ] Zud, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#FFB6C1\">Pink</font> ] Ssundee, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#00FFFF\">Cyan</font> ] GrayBlox, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#FF0000\">Red</font> ] Sigils, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font><br>[ <font color=\"#FFA500\">Orange</font> ] Henwy, <font color=\"lime\">Crew</font>, <font color=\"lime\">Live</font>"));
                    }
                }
            }, 1200);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the application context, so every caller reads the same file whichever activity
     * instance is running.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        return pref.edit();
    }

    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean(PURCHASE_KEY, false);
    }

    /**
     * commit blocks until the value is written, unlike apply, so the new flag is stored before the
     * recreate() that follows some calls.
     */
    private void savePurchaseValueToPref(boolean value) {
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
    }

    /**
     * Starts the purchase if the client is connected; otherwise it builds a new client, replaces
     * the field, and starts the purchase only once the new connection reports OK.
     */
    public void unlockClick() {

        try {
            Helper.FullScreencall(PlayGameActivity.this);

            if (billingClient.isReady()) {
                initiatePurchase();

            }
            //else reconnect service
            else {
                billingClient = BillingClient.newBuilder(PlayGameActivity.this).enablePendingPurchases().setListener(PlayGameActivity.this).build();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {

                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            initiatePurchase();
                        } else {
                            FancyToast.makeText(PlayGameActivity.this, "Error !!!", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the single product id asynchronously and opens the store purchase sheet for the
     * first match; the purchase outcome arrives in onPurchasesUpdated, not here.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // An empty list means the store returned no details for PRODUCT_ID,
                            // which is shown as the same generic error as a failed query.
                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                billingClient.launchBillingFlow(PlayGameActivity.this, flowParams);
                            } else {
                                FancyToast.makeText(PlayGameActivity.this, "Error !!!", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                            }
                        } else {
                            FancyToast.makeText(PlayGameActivity.this, "Error !!!", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }

                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with a list is the normal purchase completion; OK with a null list falls through to
        // the generic error toast.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {

            handlePurchases(purchases);

        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED)//item already purchased
        {
            // The owned in-app items are queried again and run through handlePurchases, so an item
            // bought earlier still sets the unlock flag.
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                handlePurchases(alreadyPurchases);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            FancyToast.makeText(PlayGameActivity.this, "Purchase Canceled !!!", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        } else {
            FancyToast.makeText(PlayGameActivity.this, "Error !!!", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }
    }

    /**
     * Callback for acknowledgePurchase: only an OK response saves the flag and recreates the
     * activity so it starts again with the unlocked state; any other response leaves the flag
     * unchanged and shows nothing.
     */
    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
//                                if purchase is acknowledged
//                                Grant entitlement to the user and enable features accordingly
                savePurchaseValueToPref(true);
                //if Item bought complete
                FancyToast.makeText(PlayGameActivity.this, "Item Purchased", FancyToast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
                //Restart by recreating the activity
                recreate();

            }

        }
    };

    /**
     * Walks each purchase and acts only on those whose SKU equals PRODUCT_ID, by state: PURCHASED
     * is signature-checked and then acknowledged or granted, PENDING shows a notice,
     * UNSPECIFIED_STATE clears the flag; other SKUs are skipped.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            //if item is purchased
            if (PRODUCT_ID.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    // show error to user
                    FancyToast.makeText(PlayGameActivity.this, "Error : Invalid Purchase !!!", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    // Returning here stops the loop, so any later purchases in the list are not
                    // processed after one fails its signature check.
                    return;
                }
                // else purchase is valid
                //if item is purchased and not Acknowledged
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Saving the flag is left to ackPurchase, so an unacknowledged purchase
                    // unlocks only after the acknowledgement returns OK.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                }
                //else item is purchased and also Acknowledged
                else {
                    // Grant entitlement to the user as it has already acknowledge and update purchase preference

                    if (!getPurchaseValueFromPref()) {

                        savePurchaseValueToPref(true);

                        FancyToast.makeText(PlayGameActivity.this, "Item Purchased", FancyToast.LENGTH_LONG, FancyToast.SUCCESS, false).show();

                        recreate();

                    }

                }
            }
            //if purchase is pending
            else if (PRODUCT_ID.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                FancyToast.makeText(PlayGameActivity.this, "Purchase is Pending. Please complete Transaction", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
            //if purchase state is unknown
            else if (PRODUCT_ID.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An unknown state for the product revokes the cached unlock until a later query
                // reports it purchased.
                savePurchaseValueToPref(false);
                FancyToast.makeText(PlayGameActivity.this, "Purchase Status Unknown", FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        }
    }


    /**
     * An IOException from verification counts as an invalid signature, so handlePurchases rejects
     * the purchase.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE64, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (handler != null) {
                // A null token removes every callback and message, stopping both the
                // self-rescheduling ping loop and a detail reveal not yet run.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The player created in initVideo is stopped and released here; the billing connection
            // is closed only if a client was built.
            player.stop();
            player.release();
            if (billingClient != null)
                billingClient.endConnection();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        try {
            Helper.FullScreencall(this);
            initVideo();
            // The handler is normally created in onCreate; this covers the case where it is still
            // null when the tasks are posted.
            if (handler == null)
                handler = new Handler();
            // Both tasks restart on each resume because onPause cleared them; the detail labels
            // are set visible again 1200 ms later.
            handleChangText();
            handleshowModDetail();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
