package com.lansalio.bilalmuezzinapp.models.quran;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What utils.audio.MediaPlayerService plays: from the aya start, ayaCount ayas of the sura, each
 * played verseRepeatCount more times (-1: endlessly), then the next sura when
 * autoMoveToNextSura. A "streaming" request plays whole suras instead of single ayas.
 */
public abstract class AudioRequest implements Parcelable {

    public static final String STREAMING = "streaming";

    private String url;
    private SuraAyah start;
    private int ayaCount;
    private int verseRepeatCount;
    private boolean autoMoveToNextSura = true;
    private String audioType;

    protected AudioRequest(String url, SuraAyah start, int ayaCount) {
        this.url = url;
        this.start = start;
        this.ayaCount = ayaCount;
    }

    protected AudioRequest(Parcel in) {
        url = in.readString();
        start = (SuraAyah) in.readSerializable();
        ayaCount = in.readInt();
        verseRepeatCount = in.readInt();
        autoMoveToNextSura = in.readInt() == 1;
        audioType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeSerializable(start);
        dest.writeInt(ayaCount);
        dest.writeInt(verseRepeatCount);
        dest.writeInt(autoMoveToNextSura ? 1 : 0);
        dest.writeString(audioType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The folder of the recitation's files, on the server or on the device.
     */
    public String getUrl() {
        return url;
    }

    public SuraAyah getStart() {
        return start;
    }

    public int getAyaCount() {
        return ayaCount;
    }

    public int getVerseRepeatCount() {
        return verseRepeatCount;
    }

    public void setVerseRepeatCount(int verseRepeatCount) {
        this.verseRepeatCount = verseRepeatCount;
    }

    public boolean isAutoMoveToNextSura() {
        return autoMoveToNextSura;
    }

    public void setAutoMoveToNextSura(boolean autoMoveToNextSura) {
        this.autoMoveToNextSura = autoMoveToNextSura;
    }

    public boolean isStreaming() {
        return STREAMING.equals(audioType);
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }
}
