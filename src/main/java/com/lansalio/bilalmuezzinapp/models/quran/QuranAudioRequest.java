/*
 * Adds the recitator and a title to the base request and carries both across a Parcel. The private
 * Parcel constructor reads in the same order that writeToParcel writes: the base fields first,
 * then recitator, then title.
 */
package com.lansalio.bilalmuezzinapp.models.quran;

import android.os.Parcel;

/**
 * A recitation of the Quran by a recitator, from a sura and aya.
 */
public class QuranAudioRequest extends AudioRequest {

    private Recitator recitator;
    private String title;

    public QuranAudioRequest(String url, SuraAyah start, Recitator recitator, String title, int ayaCount) {
        super(url, start, ayaCount);
        this.recitator = recitator;
        this.title = title;
    }

    private QuranAudioRequest(Parcel in) {
        super(in);
        // Parcel values have no names, so reordering these reads or the writes below shifts every
        // later field.
        recitator = (Recitator) in.readSerializable();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(recitator);
        dest.writeString(title);
    }

    public Recitator getRecitator() {
        return recitator;
    }

    public static final Creator<QuranAudioRequest> CREATOR = new Creator<QuranAudioRequest>() {
        @Override
        public QuranAudioRequest createFromParcel(Parcel in) {
            return new QuranAudioRequest(in);
        }

        @Override
        public QuranAudioRequest[] newArray(int size) {
            return new QuranAudioRequest[size];
        }
    };
}
