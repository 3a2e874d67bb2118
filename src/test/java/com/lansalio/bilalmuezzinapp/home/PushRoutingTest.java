/*
 * Robolectric test of the OneSignal open handler. Each call of open builds a notification from a
 * JSON payload and an action, hands it to OneSignal.openNotification and returns the next activity
 * the application started. Payload keys pick a screen by short name, a class by full name, or a
 * web address, and an action button id triggers the rating flow.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lansalio.bilalmuezzinapp.activities.IslamActivity;
import com.lansalio.bilalmuezzinapp.activities.MeccaLiveActivity;
import com.lansalio.bilalmuezzinapp.activities.ShareAppActivity;
import com.lansalio.bilalmuezzinapp.components.hadiths.HadithsNumberActivity;
import com.lansalio.bilalmuezzinapp.ui.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification opens the screen its payload names. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * The intent is read from the application's shadow, which records activities started from the
     * application context.
     */
    private static Intent open(OSNotificationAction.ActionType type, String actionId, String payload) throws Exception {
        OneSignal.openNotification(new OSNotificationOpenedResult(new OSNotification(new JSONObject(payload)),
                new OSNotificationAction(type, actionId)));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A plain tap: action type Opened with no action id.
     */
    private static Intent open(String payload) throws Exception {
        return open(OSNotificationAction.ActionType.Opened, null, payload);
    }

    @Test
    public void eachPayloadOpensItsScreen() throws Exception {
        Intent islam = open("{\"activityToBeOpened\": \"islam\"}");
        assertEquals(IslamActivity.class.getName(), islam.getComponent().getClassName());

        Intent hadith = open("{\"activityToBeOpened\": \"hadith\", \"hadithNumber\": 3}");
        assertEquals(HadithsNumberActivity.class.getName(), hadith.getComponent().getClassName());
        assertEquals(3, hadith.getIntExtra("hadith_number", 0));
        // The index is one below the hadith number: number 3 gives index 2.
        assertEquals(2, hadith.getIntExtra("hadith_index", -1));
        assertTrue(hadith.getBooleanExtra("onesignal", false));

        assertEquals(ShareAppActivity.class.getName(), open("{\"activityToBeOpened\": \"share\"}").getComponent().getClassName());
        // A name with no matching screen falls back to MainActivity.
        assertEquals(MainActivity.class.getName(), open("{\"activityToBeOpened\": \"unknown\"}").getComponent().getClassName());

        // When activityToBeOpenedAsString holds a class name, that class is started; when it holds
        // a web address, a view intent on that address is opened.
        Intent live = open("{\"activityToBeOpenedAsString\": \"" + MeccaLiveActivity.class.getName() + "\"}");
        assertEquals(MeccaLiveActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("onesignal", false));
        Intent web = open("{\"activityToBeOpenedAsString\": \"https://www.example.org/ramadan\"}");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.org/ramadan", web.getDataString());

        // An action button with the id RateAppAction and an empty payload opens the store page for
        // the app and sets the rating_app tag to ok.
        Intent rate = open(OSNotificationAction.ActionType.ActionTaken, "RateAppAction", "{}");
        assertEquals("market://details?id=com.lansalio.bilalmuezzinapp", rate.getDataString());
        assertEquals("ok", OneSignal.getTags().get("rating_app"));
    }
}
