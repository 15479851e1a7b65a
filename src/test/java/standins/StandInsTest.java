package standins;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.dorvalia.one.AdListener;
import com.dorvalia.one.ExitListener;
import com.dorvalia.one.SDKAgent;
import com.dorvalia.one.ads.model.AdBase;
import com.elrotix.util.json.Json;
import com.lg0311.game.GtString;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import lorvinia.configs.LuckwheelConfig;

/** The stand-ins for outside SDKs, and the in-house helpers they sit next to. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {
    public static class Entry {
        public String name;
        int stars;
    }

    @After
    public void unpaid() {
        GoogleBillingUtil.testPaid = false;
    }

    @Test
    public void jsonReadsListsAndWritesFields() throws Exception {
        List<Entry> list = new Json("[{\"name\":\"1_1\",\"stars\":3},{\"name\":\"1_2\"}]").toList(Entry.class);
        assertEquals(2, list.size());
        assertEquals("1_1", list.get(0).name);
        assertEquals(3, list.get(0).stars);
        assertEquals("1_2", list.get(1).name);
        JSONObject item = new JSONObject(LuckwheelConfig.luckwheelItems.get(2).toString());
        assertEquals(100, item.getInt("gold"));
        assertEquals(0, item.getInt("gem"));
    }

    @Test
    public void hiddenStringsAreNotDecoded() {
        assertEquals("abc=", GtString.decrypt("abc="));
    }

    @Test
    public void videoRewardsThenCloses() {
        final List<String> calls = new ArrayList<String>();
        SDKAgent.setAdListener(new AdListener() {
            public void onAdLoadSucceeded(AdBase ad) { calls.add("loaded"); }
            public void onAdError(AdBase ad, String msg, Exception e) { calls.add("error"); }
            public void onRewarded(AdBase ad) { calls.add("rewarded " + ad.type); }
            public void onAdNoFound(AdBase ad) { calls.add("none " + ad.type); }
            public void onAdClosed(AdBase ad) { calls.add("closed " + ad.type); }
        });
        assertTrue(SDKAgent.hasVideo("main"));
        SDKAgent.showVideo("main");
        assertFalse(SDKAgent.hasInterstitial("home"));
        assertEquals("[rewarded video, closed video]", calls.toString());
    }

    @Test
    public void exitAsksAndAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        ExitListener listener = new ExitListener() {
            public void onExit() { answers.add("exit"); }
            public void onNo() { answers.add("no"); }
        };
        SDKAgent.showExit(activity, listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SDKAgent.showExit(activity, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[no, exit]", answers.toString());
    }

    @Test
    public void purchasesAnswerUnpaidUnlessATestPays() {
        final List<String> calls = new ArrayList<String>();
        GoogleBillingUtil billing = GoogleBillingUtil.getInstance().setAutoConsumeAsync(false)
                .setOnPurchaseFinishedListener(new GoogleBillingUtil.OnPurchaseFinishedListener() {
                    public void onPurchaseCompleted(int code, Purchase p) { calls.add("paid " + p.getSku()); }
                    public void onPurchaseFailed(int code) { calls.add("failed " + code); }
                    public void onPurchasePending(int code, Purchase p) { calls.add("pending"); }
                    public void onPurchaseError(String code) { calls.add("error"); }
                    public void onPurchaseCanceled() { calls.add("canceled"); }
                });
        billing.purchaseInApp(null, "gem1");
        GoogleBillingUtil.testPaid = true;
        billing.purchaseInApp(null, "gem1");
        assertEquals("[failed 3, paid gem1]", calls.toString());
    }

    @Test
    public void adjustRecordsEvents() {
        Adjust.trackEvent(new AdjustEvent("abc123"));
        List<String> tracked = Adjust.getTrackedEvents();
        assertEquals("abc123", tracked.get(tracked.size() - 1));
    }
}
