package com.lansalio.bilalmuezzinapp.data;

/**
 * Told of changes to the Ramadan reading programme, mode, language and reading time.
 */
public interface OnRamadanSettingsListener {

    void onRamadanReadingProgramChange(int oldProgramId, int newProgramId);

    void onRamadanReadingModeChange(int oldModeId, int newModeId);

    void onRamadanReadingLanguageChange(int oldLanguageId, int newLanguageId);

    void onRamadanReadingTimeChange(int time);
}
