package com.lansalio.bilalmuezzinapp.models.ramadan;

import java.util.List;

/**
 * One question a day, day n at index n (asset ramadan_quiz.json).
 */
public class RamadanQuiz {
    private List<RamadanQuizQuestion> quiz;

    public List<RamadanQuizQuestion> getQuiz() {
        return quiz;
    }
}
