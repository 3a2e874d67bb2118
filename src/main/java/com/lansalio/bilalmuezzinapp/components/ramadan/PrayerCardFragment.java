/*
 * Marks which of today's six prayer times have already passed. After the card layout is inflated,
 * onViewCreated gets today's adjusted times from PrayerTimes using the app settings. It then gives
 * each passed prayer's dot the accent circle background.
 */
package com.lansalio.bilalmuezzinapp.components.ramadan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.prayertimes.AdjustPrayerTimes;
import com.lansalio.bilalmuezzinapp.utils.prayertimes.PrayerTimes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PrayerCardFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_prayer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Dots are indexed 0 to 5 in the same order as the prayer ids passed to getPrayerDateById,
        // so the array and the loop bound must both stay at six.
        FrameLayout[] dots = new FrameLayout[]{
                view.findViewById(R.id.prayer_0),
                view.findViewById(R.id.prayer_1),
                view.findViewById(R.id.prayer_2),
                view.findViewById(R.id.prayer_3),
                view.findViewById(R.id.prayer_4),
                view.findViewById(R.id.prayer_5),

        };

        ApplicationSettings settings = ApplicationSettings.getInstance(view.getContext());
        AdjustPrayerTimes adjustPrayerTimes = PrayerTimes.getTodayAdjustPrayerTimes(settings);
        Calendar now = GregorianCalendar.getInstance();
        // Highlight the prayers whose time has already passed today
        for (int i = 0; i <= 5; i++) {
            Date prayerDate = adjustPrayerTimes.getPrayerDateById(i);
            Calendar instance = GregorianCalendar.getInstance();
            instance.setTime(prayerDate);
            // before is strict, so a prayer at exactly now stays unmarked; the check runs once per
            // view creation, so a prayer that passes while the card is on screen is marked only
            // when the view is built again.
            if (instance.before(now)) {
                dots[i].setBackgroundResource(R.drawable.circle_accent);
            }
        }

    }
}
