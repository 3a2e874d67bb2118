/*
 * Exercises the day tracker RamadanAcivity against tracker days stored as JSON in the settings.
 * Tests store 30 days starting today or 27 days back, so that a known day is today. They then tick
 * answers and tap cards, and read the stored days, the started intents and the reading indicators
 * kept in the settings. Some tests pause and resume the activity around a change, because the
 * tracker rereads the switches and the reading cursor when it comes back. The last test stores
 * nothing and checks the days the tracker builds itself.
 */
package com.lansalio.bilalmuezzinapp.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.RamadanAcivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanNamesActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanQuizActivity;
import com.lansalio.bilalmuezzinapp.activities.RamadanSettingsActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.genealogie.GenealogiePropheteActivity;
import com.lansalio.bilalmuezzinapp.components.quran.pdf.QuranPdfActivity;
import com.lansalio.bilalmuezzinapp.data.RamadanDAO;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDay;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanDays;
import com.lansalio.bilalmuezzinapp.utils.ramadan.RamadanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The day tracker. Its Ramadan is the stored 30 days (RamadanUtils knows 2021 only), so the tests
 * store days that start today, or a few days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class RamadanTrackerTest {

    /**
     * Both helpers cast the view found by id without a check, so the id must name a TextView or a
     * CompoundButton.
     */
    private static String text(RamadanAcivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(RamadanAcivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Returns now plus the given number of calendar days, keeping the time of day. Negative values
     * go back, so -27 makes today the 28th stored day.
     */
    private static Date daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    @Test
    public void theTrackerShowsDayOneKeepsWhatIsTickedAndMovesToDayTwo() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        RamadanTestSupport.storeDays(settings, new Date());
        // The expected date label is the date formatted with this pattern in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("E d MMM yyyy", Locale.getDefault());

        RamadanAcivity tracker = Robolectric.buildActivity(RamadanAcivity.class).setup().get();
        assertEquals(format.format(new Date()), text(tracker, R.id.g_date));
        assertTrue(text(tracker, R.id.mohamed_episode).startsWith("Épisode 1 : "));
        assertEquals("En quel mois du calendrier hégirien se situe le Ramadan ?", text(tracker, R.id.quiz_question));
        // Ticks yes for fasting and two prayers of day 1. The new instance below shows that each
        // click is saved at once.
        tracker.findViewById(R.id.radio_button_oui).performClick();
        tracker.findViewById(R.id.prayer_sobh).performClick();
        tracker.findViewById(R.id.prayer_asr).performClick();

        // A second instance reads back from the stored days: sobh and asr are checked, and dohr,
        // never ticked, is not.
        RamadanAcivity reopened = Robolectric.buildActivity(RamadanAcivity.class).setup().get();
        assertTrue(checked(reopened, R.id.radio_button_oui));
        assertTrue(checked(reopened, R.id.prayer_sobh));
        assertTrue(checked(reopened, R.id.prayer_asr));
        assertFalse(checked(reopened, R.id.prayer_dohr));

        // Moving to the next date shows day 2 with tomorrow's date and episode 2, and its answers
        // start empty.
        reopened.findViewById(R.id.next_date).performClick();
        assertEquals(format.format(daysFromToday(1)), text(reopened, R.id.g_date));
        assertTrue(text(reopened, R.id.mohamed_episode).startsWith("Épisode 2 : "));
        assertFalse(checked(reopened, R.id.radio_button_oui));
        assertFalse(checked(reopened, R.id.radio_button_non));
        assertFalse(checked(reopened, R.id.prayer_sobh));
        // The stored JSON keeps day 1's fasting answer, while day 2 still has no MyActivity at
        // all, so viewing a day does not create its record.
        RamadanDays stored = RamadanTestSupport.storedDays(settings);
        assertTrue(stored.getRamadanDays().get(0).getMyActivity().isJeune());
        assertNull(stored.getRamadanDays().get(1).getMyActivity());
    }

    @Test
    public void theCardsOfADayOpenItsNamesQuizAndMessengerAndTheSettings() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        // Days starting 27 days ago put today at index 27, and both the names and quiz intents
        // carry that number.
        RamadanTestSupport.storeDays(settings, daysFromToday(-27));
        RamadanAcivity tracker = Robolectric.buildActivity(RamadanAcivity.class).setup().get();

        tracker.findViewById(R.id.names).performClick();
        Intent names = shadowOf(tracker).getNextStartedActivity();
        assertEquals(RamadanNamesActivity.class.getName(), names.getComponent().getClassName());
        assertEquals(27, names.getIntExtra("ramadan_day_number", -1));
        tracker.findViewById(R.id.quiz).performClick();
        Intent quiz = shadowOf(tracker).getNextStartedActivity();
        assertEquals(RamadanQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(27, quiz.getIntExtra("quiz_day_number", -1));
        // The quiz screen opened from that intent must show the same question as the tracker's
        // card.
        RamadanQuizActivity quizScreen = Robolectric.buildActivity(RamadanQuizActivity.class, quiz).setup().get();
        assertEquals(text(tracker, R.id.quiz_question), ((TextView) quizScreen.findViewById(R.id.question_text)).getText().toString());

        // days 26 to 30 show the last of the 25 messengers, and open it
        tracker.findViewById(R.id.messager).performClick();
        Intent messenger = shadowOf(tracker).getNextStartedActivity();
        // Index 24 is the last of 25 messengers counted from 0. Building
        // GenealogiePropheteActivity with that intent checks that the index opens.
        assertEquals(24, messenger.getIntExtra("prophete_index", -1));
        Robolectric.buildActivity(GenealogiePropheteActivity.class, messenger).setup();

        tracker.findViewById(R.id.settings_button).performClick();
        assertEquals(RamadanSettingsActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardTurnedOffInTheSettingsIsHiddenInTheTracker() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        RamadanTestSupport.storeDays(settings, new Date());
        ActivityController<RamadanAcivity> controller = Robolectric.buildActivity(RamadanAcivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.quiz).getVisibility());

        // Pausing and stopping the tracker before the switch change, then restarting it
        // afterwards, mirrors leaving and coming back, so card visibility is recomputed on return.
        controller.get().findViewById(R.id.setup).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop();
        RamadanSettingsActivity switches = Robolectric.buildActivity(RamadanSettingsActivity.class, intent).setup().get();
        // switch5 turns the quiz card off, while the untouched names card stays visible.
        switches.findViewById(R.id.switch5).performClick();
        controller.restart().resume();

        assertEquals(View.GONE, controller.get().findViewById(R.id.quiz).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.names).getVisibility());
    }

    @Test
    public void theQuranCardFollowsThePagesReadOfTheDay() throws Exception {
        ApplicationSettings settings = RamadanTestSupport.start();
        RamadanTestSupport.storeDays(settings, new Date());
        ActivityController<RamadanAcivity> controller = Robolectric.buildActivity(RamadanAcivity.class).setup();
        RamadanAcivity tracker = controller.get();
        // day 1 of the 15-day programme: pages 1 to 40
        assertEquals("Sourate 1, verset 1", text(tracker, R.id.start_sura));
        assertEquals("COMMENCER LA LECTURE", text(tracker, R.id.reading_button));
        tracker.findViewById(R.id.reading_button).performClick();
        assertEquals(QuranPdfActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, settings.getPageIndicator());
        assertEquals(40, settings.getToastIndicator());
        assertEquals(1, settings.getDayIndicator());

        // The cursor is written while paused so that resume rereads it. Page 12 of 40 shows the
        // reading as started, page 40 shows it as finished, and a finished day's button starts
        // nothing.
        controller.pause();
        RamadanDAO.updateProgressCursor(RuntimeEnvironment.getApplication(), 1, 12);
        controller.resume();
        assertEquals("REPRENDRE", text(tracker, R.id.reading_button));

        controller.pause();
        RamadanDAO.updateProgressCursor(RuntimeEnvironment.getApplication(), 1, 40);
        controller.resume();
        assertEquals("LECTURE TERMINÉE", text(tracker, R.id.reading_button));
        tracker.findViewById(R.id.reading_button).performClick();
        assertNull(shadowOf(tracker).getNextStartedActivity());
    }

    @Test
    public void withNoStoredDaysTheTrackerBuildsTheThirtyDaysOfRamadanFromItsBeginning() throws Exception {
        // With no stored days, the tracker builds 30 days from RamadanUtils' begin date to its end
        // date and stores them.
        ApplicationSettings settings = RamadanTestSupport.start();
        RamadanAcivity tracker = Robolectric.buildActivity(RamadanAcivity.class).setup().get();

        RamadanDays stored = RamadanTestSupport.storedDays(settings);
        assertEquals(30, stored.getRamadanDays().size());
        RamadanDay last = stored.getRamadanDays().get(29);
        assertTrue(RamadanUtils.isSameDay(RamadanUtils.getRamadanBeginDate(), stored.getRamadanDays().get(0).getDate()));
        assertTrue(RamadanUtils.isSameDay(RamadanUtils.getRamadanEndDate(), last.getDate()));
        // today is none of them: nothing is shown for a day
        assertEquals("", text(tracker, R.id.g_date));
        // and ticking a prayer or tapping a card changes nothing
        tracker.findViewById(R.id.prayer_sobh).performClick();
        tracker.findViewById(R.id.mohamed).performClick();
        // Today is outside those days, so the prayer tick leaves day 1's prayer record null and
        // the card tap starts no activity.
        assertNull(RamadanTestSupport.storedDays(settings).getRamadanDays().get(0).getPrayerActivity());
        assertNull(shadowOf(tracker).getNextStartedActivity());
    }
}
