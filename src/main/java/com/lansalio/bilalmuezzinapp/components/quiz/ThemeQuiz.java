package com.lansalio.bilalmuezzinapp.components.quiz;

import java.util.List;

/**
 * Gson model of one quiz question: its number, text, three responses and the 1-based number of
 * the correct one.
 */
public class ThemeQuiz {

    private Integer questionNumber;
    private String question;
    private Integer correctResponseNmber;
    public List<Response> responses;

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getCorrectResponseNmber() {
        return correctResponseNmber;
    }

    public static class Response {
        public String response;
    }
}
