/*
 * Connects Android audio focus to an AudioFocusable callback. requestFocus asks the system for
 * lasting focus on the music stream, with this object as the listener, and abandonFocus releases
 * it. Both return true only when the system answers AUDIOFOCUS_REQUEST_GRANTED. Focus changes
 * reported later are turned into the focusable's gain or loss calls.
 */
package com.lansalio.bilalmuezzinapp.utils.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;
    AudioFocusable mFocusable;

    public AudioFocusHelper(Context ctx, AudioFocusable focusable){
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    public boolean requestFocus(){
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus(){
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The constructor accepts a null focusable, and every change is then ignored.
        if(mFocusable == null)
            return;
        switch(focusChange){
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient losses both pass false. Only the can-duck loss below passes
            // true, and any other code falls to default and is dropped.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            default:
                break;
        }

    }
}
