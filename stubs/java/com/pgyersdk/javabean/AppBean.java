/*
 * Stand-in for the Pgyer update SDK's description of a new version (see PgyUpdateManager).
 */
package com.pgyersdk.javabean;

public class AppBean {

    private final String downloadURL;
    private final String releaseNote;

    public AppBean(String downloadURL, String releaseNote) {
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
