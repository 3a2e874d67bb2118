package com.lansalio.bilalmuezzinapp.components.quiz;

import java.util.List;

/**
 * Gson model of one quiz theme: its number (1-based, its place in the list), title,
 * description, list colour ("#RRGGBB") and questions.
 */
public class Theme {

    private Integer themeNumber;
    private String themeTitle;
    private String themeDescription;
    private String color;
    private List<ThemeQuiz> themeQuiz;

    public Integer getThemeNumber() {
        return themeNumber;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public String getThemeDescription() {
        return themeDescription;
    }

    public String getColor() {
        return color;
    }

    public List<ThemeQuiz> getThemeQuiz() {
        return themeQuiz;
    }
}
