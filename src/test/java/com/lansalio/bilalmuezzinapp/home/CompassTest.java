/*
 * Drives the Qibla compass from a Paris position and from generated sensor readings, and tests the
 * dial picker that keeps some dials for subscribers. The first test checks the bearing and
 * distance text. It then feeds bursts of accelerometer and magnetometer events and reads the
 * rotations of the dial and the Qibla pointer. The second test turns a subscription on through
 * TestBilling; the @After reset clears it so no later test starts subscribed.
 */
package com.lansalio.bilalmuezzinapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.CompassActivity;
import com.lansalio.bilalmuezzinapp.activities.CompassSwitcherActivity;
import com.lansalio.bilalmuezzinapp.activities.ParticipateActivity;
import com.lansalio.bilalmuezzinapp.managers.participate.TestBilling;
import com.lansalio.bilalmuezzinapp.utils.participate.BillingConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** The Qibla compass and its dial picker. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    @After
    public void unpaid() {
        TestBilling.reset();
    }

    /** The device lies flat, its top towards the east (heading 90°). */
    private static void headingEast(SensorManager sensors, Sensor accelerometer, Sensor magnetometer) throws InterruptedException {
        // Sends 150 pairs of events, both of a pair with timestamp i and 2 ms of real time between
        // them; the values never change, so every pair reports the same pose.
        for (int i = 0; i < 150; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(i).build());
            Thread.sleep(2);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{-20f, 0f, -40f}).setTimestamp(i).build());
            Thread.sleep(2);
        }
    }

    @Test
    public void parisFacesTheKaabaAt119DegreesAbout4500Km() throws Exception {
        HomeTestSupport.freshSettings();
        HomeTestSupport.deviceAt(48.8566, 2.3522);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added to the shadow SensorManager before the activity is built, so the
        // activity finds them when it looks them up.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);

        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString().contains("119°"));
        String distance = ((TextView) activity.findViewById(R.id.gps_distnce_value)).getText().toString();
        // 4.49, one more digit and km matches 4.490 to 4.499 km; the unescaped dot matches any
        // character, so a comma as decimal separator passes too.
        assertTrue(distance, distance.matches("4.49[0-9] km"));

        // the dial turns against the heading, the pointer shows the Qibla relative to it
        headingEast(sensors, accelerometer, magnetometer);
        // Between the two bursts the main looper runs three seconds of posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        headingEast(sensors, accelerometer, magnetometer);
        // The dial sits at minus the heading, -90 for 90°, and the pointer at the Qibla bearing
        // less the heading, 119 - 90 = 29; each check allows 1° either way.
        assertEquals(-90f, activity.findViewById(R.id.compass_orientation).getRotation(), 1f);
        assertEquals(29f, activity.findViewById(R.id.qibla_view2).getRotation(), 1f);
    }

    @Test
    public void otherDialsNeedASubscription() {
        HomeTestSupport.freshSettings();
        CompassSwitcherActivity switcher = Robolectric.buildActivity(CompassSwitcherActivity.class).setup().get();
        GridView dials = switcher.findViewById(R.id.compass_grid_view);

        // Item clicks are made without a view; position 0 is the default dial and opens the
        // compass directly.
        dials.performItemClick(null, 0, 0);
        Intent first = shadowOf(switcher).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), first.getComponent().getClassName());
        // Without a subscription, position 2 opens the subscription screen instead.
        dials.performItemClick(null, 2, 0);
        assertEquals(ParticipateActivity.class.getName(), shadowOf(switcher).getNextStartedActivity().getComponent().getClassName());

        TestBilling.subscribe(BillingConstants.SKU_GOLD_MONTHLY);
        // A new switcher is built after subscribing; position 2 must then open the compass with
        // compass_theme 2, and since getIntExtra defaults to 0 here, a missing extra would fail
        // the check.
        switcher = Robolectric.buildActivity(CompassSwitcherActivity.class).setup().get();
        dials = switcher.findViewById(R.id.compass_grid_view);
        dials.performItemClick(null, 2, 0);
        Intent second = shadowOf(switcher).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(2, second.getIntExtra("compass_theme", 0));
    }
}
