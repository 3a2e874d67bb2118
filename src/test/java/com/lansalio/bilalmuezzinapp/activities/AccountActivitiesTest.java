/*
 * Robolectric tests drive the account screens the way a user would: they start an activity, type
 * into fields, click, then follow the intent it started to the next screen. Each helper idles the
 * main looper after starting or clicking, so posted work, auth and Firestore callbacks included,
 * has run before any assertion. signIn chains the account screen to the sign-in screen and back
 * again, and userDocument reads the signed-in user's Firestore document to check what a screen
 * saved.
 */
package com.lansalio.bilalmuezzinapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.api.UserHelper;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.settings.SettingsActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {

    /**
     * setup() runs create through resume; the idle afterwards flushes work the activity posted
     * while starting.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // Takes the intent the activity fired, checks its target class, and starts that class from
        // it, so its extras reach the next screen as they would in the app.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Opens a screen from its button on the purchase screen. */
    private static <T extends Activity> T fromOffers(int button, Class<T> expected) {
        ParticipateActivity participate = start(ParticipateActivity.class, null);
        click(participate, button);
        return startNext(participate, expected);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click lets listeners that post to the main looper finish before the caller
     * asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in from the account screen, as a new user does; returns the account screen. */
    private static AccountActivity signIn(String name, String email) {
        // A fresh account screen is expected to send a signed-out user straight to the sign-in
        // screen; startNext fails otherwise.
        AccountActivity account = start(AccountActivity.class, null);
        SinginActivity singin = startNext(account, SinginActivity.class);
        type(singin, R.id.singin_name, name);
        type(singin, R.id.singin_email, email);
        click(singin, R.id.singin_button);
        // After the sign-in button, the sign-in screen is expected to start the account screen
        // again.
        return startNext(singin, AccountActivity.class);
    }

    private static DocumentSnapshot userDocument() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A one-element array lets the lambda store the snapshot; the listener fires only once the
        // looper is idled, so without the idle this would return null.
        DocumentSnapshot[] snapshot = new DocumentSnapshot[1];
        UserHelper.getUser(uid).addOnSuccessListener(s -> snapshot[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        return snapshot[0];
    }

    @Test
    public void signingInShowsTheAccountNameAndLogoutSignsOut() {
        AccountActivity account = signIn("Amina", "amina@mail.example");
        assertEquals("Amina", ((TextView) account.findViewById(R.id.userName)).getText().toString());

        click(account, R.id.btn_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out is expected to open settings and to finish the account screen.
        assertEquals(SettingsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }

    @Test
    public void sharingNeedsThreeEmailsSavedInTheUserDocument() {
        // signed out, a share asks to sign in
        ShareAppActivity signedOut = start(ShareAppActivity.class, null);
        // Drops whatever intent was started when the screen opened, so the next read sees only
        // what the share click fired.
        shadowOf(signedOut).getNextStartedActivity();
        type(signedOut, R.id.email, "a@mail.example");
        type(signedOut, R.id.email2, "b@mail.example");
        type(signedOut, R.id.email3, "c@mail.example");
        click(signedOut, R.id.share);
        assertEquals(SinginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("Amina", "amina@mail.example");
        ShareAppActivity share = fromOffers(R.id.participate_share, ShareAppActivity.class);
        type(share, R.id.email, "a@mail.example");
        type(share, R.id.email2, "b@mail.example");
        click(share, R.id.share);
        // With only two addresses the share is refused with a toast, and nothing is written:
        // sharingApp stays null.
        assertEquals("Merci de saisir votre adresse e-mail pour votre troisi\u00e8me filleul", ShadowToast.getTextOfLatestToast());
        assertNull(userDocument().get("sharingApp"));

        type(share, R.id.email3, "c@mail.example");
        click(share, R.id.share);
        // The third address completes the share: the saved map holds the three addresses in order
        // and the user's own e-mail as sharingCode.
        Map<?, ?> sharing = (Map<?, ?>) userDocument().get("sharingApp");
        assertEquals(Arrays.asList("a@mail.example", "b@mail.example", "c@mail.example"), sharing.get("emails"));
        assertEquals("amina@mail.example", sharing.get("sharingCode"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_app_ok).getVisibility());
    }

    @Test
    public void promotionCodeAsksASignedOutUserToSignInThenSavesTheCode() {
        // While signed out, opening the promotion code screen at once starts sign-in with origin
        // set to shareApp.
        PromotionCodeActivity promotion = fromOffers(R.id.participate_promotion_code, PromotionCodeActivity.class);
        Intent singin = shadowOf(promotion).getNextStartedActivity();
        assertEquals(SinginActivity.class.getName(), singin.getComponent().getClassName());
        assertEquals("shareApp", singin.getStringExtra("origin"));

        signIn("Amina", "amina@mail.example");
        // Now signed in, the screen is started directly instead of through the offers screen.
        promotion = start(PromotionCodeActivity.class, null);
        type(promotion, R.id.promotion_code, "RAMADAN");
        click(promotion, R.id.share);
        assertEquals("RAMADAN", userDocument().get("promotionCode"));
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.share_app_ok).getVisibility());
    }

    @Test
    public void purchaseIsNotAvailableAndAdsThatDoNotLoadLeadBackWithoutPremium() {
        ParticipateActivity participate = start(ParticipateActivity.class,
                new Intent().putExtra("participate_type", "prayer_notification"));
        assertEquals(participate.getString(R.string.participate_title_prayer_notification),
                ((TextView) participate.findViewById(R.id.participate_title)).getText().toString());
        click(participate, R.id.participate_yearly);
        // The yearly purchase only shows the unavailable toast.
        assertEquals(participate.getString(R.string.participate_unavailable), ShadowToast.getTextOfLatestToast());

        click(participate, R.id.participate_rewarded_ad);
        // The rewarded ad does not load here, so the ad screen is expected to go back to the
        // purchase screen, finish, and leave premium off.
        RewardedAdActivity rewardedAd = startNext(participate, RewardedAdActivity.class);
        startNext(rewardedAd, ParticipateActivity.class);
        assertTrue(rewardedAd.isFinishing());
        assertFalse(ApplicationSettings.getInstance(rewardedAd).isPremiumUser());
    }

    @Test
    public void feedbackFromSettingsWritesAnAssistanceMailWithTheDeviceInfo() {
        // with_info and from_settings select the assistance subject and the device info appended
        // to the body.
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent()
                .putExtra("email", "contact@support.example")
                .putExtra("with_info", true)
                .putExtra("from_settings", true));
        type(feedback, R.id.feedback_message, "Bonjour");
        click(feedback, R.id.feedback_send);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@support.example", mail.getDataString());
        assertEquals(feedback.getString(R.string.feedback_subject_assistance), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the typed message, a blank line, then the app version and the Android
        // version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Bonjour\n\nVersion 2.0.27, Android "));
    }
}
