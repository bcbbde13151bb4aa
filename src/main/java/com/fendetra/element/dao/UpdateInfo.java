package com.fendetra.element.dao;

/**
 * A newer version of this app, as the update server describes it.
 */
public class UpdateInfo {
    private String size;
    private String versionCode;
    private String file;

    public UpdateInfo(String size, String versioncode, String file) {
        this.size = size;
        this.versionCode = versioncode;
        this.file = file;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the file argument of the constructor; size has no getter.
     */
    public String getUrl() {
        return file;
    }
}
