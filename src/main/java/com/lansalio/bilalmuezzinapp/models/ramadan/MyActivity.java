package com.lansalio.bilalmuezzinapp.models.ramadan;

/**
 * Whether the day was fasted. The first flag tells that the record was started.
 */
public class MyActivity {
    private boolean started;
    private boolean jeune;

    public MyActivity(boolean started, boolean jeune) {
        this.started = started;
        this.jeune = jeune;
    }

    public boolean isJeune() {
        return jeune;
    }

    public void setJeune(boolean jeune) {
        this.jeune = jeune;
    }
}
