package com.lansalio.bilalmuezzinapp.models.ramadan;

import java.util.List;

/**
 * A question, its answers and the number (1-based) of the right answer.
 */
public class RamadanQuizQuestion {
    private String question;
    private int response;
    private List<Answer> responses;

    public String getQuestion() {
        return question;
    }

    public int getResponse() {
        return response;
    }

    public List<Answer> getResponses() {
        return responses;
    }

    /**
     * One answer of a question.
     */
    public static class Answer {
        private String response;

        public String getResponse() {
            return response;
        }
    }
}
