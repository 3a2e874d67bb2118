/*
 * Shows one Ramadan quiz question with its three answers and tells the user whether a tapped
 * answer is right. onCreate reads the day number from the intent extras and takes the matching
 * entry from ApplicationUtils.getRamadanQuiz. It fills the question and the three answer views
 * from response indexes 0 to 2, and keeps the entry's answer number in solutionNumber. Each answer
 * layout has its own click listener that compares a fixed number, 1, 2 or 3, with solutionNumber
 * and shows a congratulation or a retry message. No answer is recorded, so the user can tap again
 * as often as they like.
 */
package com.lansalio.bilalmuezzinapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.components.quiz.ThemeQuiz;
import com.lansalio.bilalmuezzinapp.models.ramadan.RamadanQuiz;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.GothamTextView;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

import java.util.ArrayList;
import java.util.List;

public class RamadanQuizActivity extends BaseActivity {

    private Integer nbQuest = 0;

    private Toolbar toolbar;
    private JustifyGothamTextView questionText, response1, response2, response3;
    private GothamTextView solution;
    private LinearLayout layoutResponse1, layoutResponse2, layoutResponse3;

    /**
     * A 1-based number for the right answer: 1 matches the first displayed response (list index
     * 0), 2 the second and 3 the third.
     */
    private int solutionNumber;
    private List<ThemeQuiz> themeQuizs;
    private List<Integer> RepTab = new ArrayList<>();
    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Initialize application settings instance to get saved application configuration.
        applicationSettings = ApplicationSettings.getInstance(this);

        // Specific the theme to apply on activity.
        setTheme(applicationSettings.getSelectedThemeColorId());

        // setTheme above must run before this call and before setContentView for the inflated
        // layout to use the chosen theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_quiz);

        // OVERRIDE THE COLOR OF STATUS BAR FOR LOLLIPOP DEVICES AFTER THE LAYOUT ELEMENT
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + applicationSettings.getSelectedThemeColor()));
        }

        questionText = (JustifyGothamTextView) findViewById(R.id.question_text);
        response1 = (JustifyGothamTextView) findViewById(R.id.reponse1_text);
        response2 = (JustifyGothamTextView) findViewById(R.id.reponse2_text);
        response3 = (JustifyGothamTextView) findViewById(R.id.reponse3_text);

        layoutResponse1 = (LinearLayout) findViewById(R.id.layout_reponse1);
        layoutResponse2 = (LinearLayout) findViewById(R.id.layout_reponse2);
        layoutResponse3 = (LinearLayout) findViewById(R.id.layout_reponse3);

        solution = (GothamTextView) findViewById(R.id.solution);

        toolbar = (Toolbar) findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();

        // A zero-based index into the quiz list; the question at this index must carry at least
        // three responses, read at indexes 0, 1 and 2.
        int position = bundle.getInt("quiz_day_number");


        //afficher les questions
        RamadanQuiz ramadanQuiz = ApplicationUtils.getRamadanQuiz(this);

        // The same quiz entry is looked up again for the question, for each response and for the
        // answer number.
        questionText.setText(ramadanQuiz.getQuiz().get(position).getQuestion());

        //afficher les reponses
        response1.setText(ramadanQuiz.getQuiz().get(position).getResponses().get(0).getResponse());
        response2.setText(ramadanQuiz.getQuiz().get(position).getResponses().get(1).getResponse());
        response3.setText(ramadanQuiz.getQuiz().get(position).getResponses().get(2).getResponse());

        //identifier la solution
        solutionNumber = ramadanQuiz.getQuiz().get(position).getResponse();


        // Each layout compares its own fixed number with solutionNumber. For example, if
        // getResponse() returned 2, tapping this first layout shows the retry message and tapping
        // the second shows the congratulation.
        layoutResponse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The solution view is made visible on the first tap; later taps only replace its
                // text and color, so the user can keep trying.
                solution.setVisibility(View.VISIBLE);
                if (solutionNumber == 1) {
                    solution.setTextColor(Color.parseColor("#1E9618"));
                    solution.setText("Bravo! vous avez répondu correctement.");
                } else {
                    solution.setTextColor(Color.parseColor("#E94435"));
                    solution.setText("Ce n'est pas la bonne réponse. Merci de réessayer.");
                }
            }
        });

        layoutResponse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solution.setVisibility(View.VISIBLE);
                if (solutionNumber == 2) {
                    solution.setTextColor(Color.parseColor("#1E9618"));
                    solution.setText("Bravo! vous avez répondu correctement.");
                } else {
                    solution.setTextColor(Color.parseColor("#E94435"));
                    solution.setText("Ce n'est pas la bonne réponse. Merci de réessayer.");
                }
            }
        });

        // The same check for the third response; a solutionNumber outside 1 to 3 makes all three
        // taps show the retry message.
        layoutResponse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solution.setVisibility(View.VISIBLE);
                if (solutionNumber == 3) {
                    solution.setTextColor(Color.parseColor("#1E9618"));
                    solution.setText("Bravo! vous avez répondu correctement.");
                } else {
                    solution.setTextColor(Color.parseColor("#E94435"));
                    solution.setText("Ce n'est pas la bonne réponse. Merci de réessayer.");
                }
            }
        });
    }
}
