/*
 * Runs a three-choice quiz for one theme, one question at a time, then opens QuizResult with a
 * percentage score. onCreate loads the theme's questions and start shows the first one. Each
 * answer tap records the choice number in RepTab and calls next, which highlights the choice,
 * waits 300 ms, then shows the following question or computes the score. RepTab must end with one
 * entry per question, in order, for getPourcentage to pair each answer with its question.
 */
package com.lansalio.bilalmuezzinapp.components.quiz;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansalio.bilalmuezzinapp.R;
import com.lansalio.bilalmuezzinapp.activities.BaseActivity;
import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.utils.commons.ApplicationUtils;
import com.lansalio.bilalmuezzinapp.views.common.JustifyGothamTextView;

import java.util.ArrayList;
import java.util.List;

public class LaunchQuizActivity extends BaseActivity {
    private Toolbar toolbar;
    private  LinearLayout layoutResponse1, layoutResponse2, layoutResponse3;
    private JustifyGothamTextView questionText, response1, response2, response3;
    private TextView questionTitle;
    /**
     * Index of the next question to display. start and next increment it right after fetchQuiz, so
     * it also counts the questions shown so far.
     */
    private Integer nbQuest = 0;
    private List<ThemeQuiz> themeQuizs;
    private ApplicationSettings applicationSettings ;

    /**
     * Chosen answer numbers (1 to 3), one per answered question, in question order.
     */
    private List<Integer> RepTab = new ArrayList<Integer>();

    /**
     * True while an answer is highlighted and the next question is not yet shown.
     */
    private boolean answering = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.applicationSettings = ApplicationSettings.getInstance(this);
        setTheme(this.applicationSettings.getSelectedThemeColorId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_quiz);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#"+this.applicationSettings.getSelectedThemeColor()));
        }

        questionTitle = findViewById(R.id.question_num_title);
        // These labels are passed to next so their colour can be changed, separate from the
        // response1 to response3 fields that fetchQuiz fills with answer text.
        final TextView response1Text = findViewById(R.id.reponse1);
        final TextView response2Text = findViewById(R.id.reponse2);
        final TextView response3Text = findViewById(R.id.reponse3);
        questionText = findViewById(R.id.question_text);
        response1 = findViewById(R.id.reponse1_text);
        response2 = findViewById(R.id.reponse2_text);
        response3 = findViewById(R.id.reponse3_text);

        layoutResponse1 = findViewById(R.id.layout_reponse1);
        layoutResponse2 = findViewById(R.id.layout_reponse2);
        layoutResponse3 = findViewById(R.id.layout_reponse3);
        toolbar = findViewById(R.id.pillar_details_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle extra = getIntent().getExtras();

        // The launching intent must supply theme_number. It is 1-based, so theme 1 maps to index 0
        // of the theme list.
        final  Integer ThemeNumber = extra.getInt("theme_number");
        List<Theme> themes = ApplicationUtils.getThemeList(this);
        themeQuizs = themes.get(ThemeNumber-1).getThemeQuiz();

        // start runs before any listener can fire, so the first question is already on screen and
        // nbQuest is 1.
        start();
        layoutResponse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a previous answer is still highlighted, so one question
                // cannot record two answers and shift the pairing in RepTab.
                if (answering) return;
                RepTab.add(1);
                next(layoutResponse1,response1Text);

            }
        });

        layoutResponse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answering) return;
                RepTab.add(2);
                next(layoutResponse2,response2Text);
            }
        });

        layoutResponse3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answering) return;
                RepTab.add(3);
                next(layoutResponse3,response3Text);
            }
        });
    }






    /**
     * Walks the questions in order and compares RepTab entry i with question i's correct number.
     * It returns correct*100/size using integer division: 2 correct of 3 gives 200/3 = 66, and 3
     * of 4 gives 75.
     */
    private Integer getPourcentage(){
        Integer nb_ques_ok = 0;
        Integer i = 0;
        System.out.println("RepTab "+RepTab);
        for (ThemeQuiz rep:themeQuizs)
        {
            System.out.print("for : "+RepTab.get(i)+", "+rep.getCorrectResponseNmber());
            if(RepTab.get(i).equals(rep.getCorrectResponseNmber()))
            {
                System.out.print("equals");
                nb_ques_ok++;
            }
            i++;
        }
        Integer Pc = (nb_ques_ok*100)/themeQuizs.size();

        return Pc;

    }



    /**
     * Resets the index, shows question 0, copies its heading into the toolbar title and moves
     * nbQuest on to 1.
     */
    private void start(){
        nbQuest=0;
        System.out.println("fetch : "+nbQuest+" , "+themeQuizs.size());

        fetchQuiz();
        toolbar.setTitle("Quiz : "+questionTitle.getText());
        nbQuest +=1;
    }

    /**
     * Highlights the tapped choice. After 300 ms it either shows the next question or, once
     * nbQuest reaches the question count, opens the result screen. With 3 questions, start shows
     * question 0, the first two answers show questions 1 and 2, and the third answer finds nbQuest
     * at 3 and scores.
     */
    private void next(final LinearLayout v_response, final TextView t_text){
        answering = true;
        v_response.setBackgroundResource(R.color.colorAccent);
        t_text.setTextColor(Color.parseColor("#FFFFFF"));
        final LinearLayout AllView = findViewById(R.id.AllView);
        final LaunchQuizActivity thisContext = this;
        // A Handler created here binds to the main thread's looper, so the delayed code can touch
        // views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(nbQuest<themeQuizs.size())
                {
                    System.out.println("fetch : "+nbQuest+" , "+themeQuizs.size());

                    fetchQuiz();
                    nbQuest +=1;
                }
                else
                {
                    System.out.print("enter fetch resultat");
                    fetchResult();
                }

                AllView.startAnimation(AnimationUtils.loadAnimation(thisContext, R.anim.slide_in_left));
                // After the last answer this repeats the final question's heading, because
                // fetchResult leaves questionTitle unchanged.
                toolbar.setTitle("Quiz : "+questionTitle.getText());
                v_response.setBackgroundResource(R.color.reponse_layout_quiz);
                t_text.setTextColor(getResources().getColor(R.color.colorAccent));
                answering = false;
            }
        }, 300);

    }

    private void fetchResult() {


        Integer result = getPourcentage();
        Intent intent = new Intent(this, QuizResult.class);
        intent.putExtra("pourcent_res", result);
        startActivity(intent);

    }

    /**
     * Fills the question views from index nbQuest. Every question needs at least three responses,
     * because indices 0 to 2 are read.
     */
    private void fetchQuiz() {

        questionTitle.setText("Question "+themeQuizs.get(nbQuest).getQuestionNumber().toString());

        questionText.setText(themeQuizs.get(nbQuest).getQuestion());
        response1.setText(themeQuizs.get(nbQuest).responses.get(0).response);
        response2.setText(themeQuizs.get(nbQuest).responses.get(1).response);
        response3.setText(themeQuizs.get(nbQuest).responses.get(2).response);
    }
}
