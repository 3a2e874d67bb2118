package com.lansalio.bilalmuezzinapp.models.aid;

/**
 * An Aid audio clip: its download path relative to the media server, the local file it is saved
 * to, and its name.
 */
public class AidAudio {

    private String downloadURL;
    private String localUri;
    private String mediaName;

    public AidAudio(String downloadURL, String localUri, String mediaName) {
        this.downloadURL = downloadURL;
        this.localUri = localUri;
        this.mediaName = mediaName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getMediaName() {
        return mediaName;
    }
}
