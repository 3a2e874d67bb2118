/*
 * Lists each question of one theme with its correct answer, so the user can revise before a quiz.
 * The theme is found by its 1-based number, and each question gets a row inflated into a
 * LinearLayout.
 */
package com.lansalio.bilalmuezzinapp.components.quiz;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;

/**
 * Lists the questions of the theme "theme_number" (1-based, as QuizActivity sends it), each with
 * its right answer.
 */
public class RevisionThemeActivity extends BaseActivity {

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        applicationSettings = ApplicationSettings.getInstance(this);
        // Set before super.onCreate so the selected theme applies to the layout.
        setTheme(applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revision_theme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A "#" is added to the stored colour before parsing it.
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The number is 1-based and the list is 0-based. Theme number 1 reads list entry 0.
        Theme theme = ApplicationUtils.getThemeList(this).get(getIntent().getExtras().getInt("theme_number") - 1);
        GothamTextView themeTitle = findViewById(R.id.revision_title);
        themeTitle.setText(theme.getThemeTitle());

        LinearLayout questions = findViewById(R.id.revision_items);
        for (ThemeQuiz themeQuiz : theme.getThemeQuiz()) {
            // Inflated with attachToRoot false so the parent's layout params apply. The row is
            // added by addView below.
            View item = getLayoutInflater().inflate(R.layout.item_revision_question, questions, false);
            TextView question = item.findViewById(R.id.revision_question);
            TextView answer = item.findViewById(R.id.revision_answer);
            question.setText(themeQuiz.getQuestionNumber() + ". " + themeQuiz.getQuestion());
            // correctResponseNmber is 1-based. A value of 2 reads responses.get(1), the second
            // response.
            answer.setText(themeQuiz.responses.get(themeQuiz.getCorrectResponseNmber() - 1).response);
            questions.addView(item);
        }
    }
}
