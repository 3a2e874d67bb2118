package com.lansalio.bilalmuezzinapp.utils.audio;

/**
 * What a player does when AudioFocusHelper reports a change of audio focus.
 */
public interface AudioFocusable {

    void onGainedAudioFocus();

    /**
     * @param canDuck true when the player may keep playing at a lower volume
     */
    void onLostAudioFocus(boolean canDuck);
}
