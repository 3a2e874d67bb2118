package com.lansalio.bilalmuezzinapp.models.commons;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files to fetch: each remote URL (absolute, or relative to the download server of
 * managers.commons.DownloadManager) with the local path it is saved to, in order, and a name shown
 * while downloading.
 */
public class DownloadRequest {

    private Map<String, String> downloadUrlDist;
    private String name;
    private long size;

    public DownloadRequest(Map<String, String> downloadUrlDist) {
        this.downloadUrlDist = downloadUrlDist;
    }

    public DownloadRequest(String downloadUrl, String localPath, String name) {
        this(downloadUrl, localPath, name, 0);
    }

    /**
     * @param size expected length in bytes, used for the progress when the server gives none
     */
    public DownloadRequest(String downloadUrl, String localPath, String name, long size) {
        this.downloadUrlDist = new LinkedHashMap<>();
        this.downloadUrlDist.put(downloadUrl, localPath);
        this.name = name;
        this.size = size;
    }

    public Map<String, String> getDownloadUrlDist() {
        return downloadUrlDist;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    /**
     * Local path of the index-th file.
     */
    public String getElementByIndex(int index) {
        return new ArrayList<>(downloadUrlDist.values()).get(index);
    }

    public String getLocalUrl(int index) {
        return getElementByIndex(index);
    }
}
