package com.lansalio.bilalmuezzinapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseIsNotAvailableAndAdsThatDoNotLoadLeadBackWithoutPremium() {
        ParticipateActivity participate = start(ParticipateActivity.class,
                new Intent().putExtra("participate_type", "prayer_notification"));
        assertEquals(participate.getString(R.string.participate_title_prayer_notification),
                ((TextView) participate.findViewById(R.id.participate_title)).getText().toString());
        click(participate, R.id.participate_yearly);
        assertEquals(participate.getString(R.string.participate_unavailable), ShadowToast.getTextOfLatestToast());

        click(participate, R.id.participate_rewarded_ad);
        RewardedAdActivity rewardedAd = startNext(participate, RewardedAdActivity.class);
        startNext(rewardedAd, ParticipateActivity.class);
        assertTrue(rewardedAd.isFinishing());
        assertFalse(ApplicationSettings.getInstance(rewardedAd).isPremiumUser());
    }

    @Test
    public void feedbackFromSettingsWritesAnAssistanceMailWithTheDeviceInfo() {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent()
                .putExtra("email", "contact@support.example")
                .putExtra("with_info", true)
                .putExtra("from_settings", true));
        type(feedback, R.id.feedback_message, "Bonjour");
        click(feedback, R.id.feedback_send);
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@support.example", mail.getDataString());
        assertEquals(feedback.getString(R.string.feedback_subject_assistance), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bonjour\n\nVersion 2.0.27, Android "));
    }
}
