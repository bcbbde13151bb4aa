/*
 * Read-only record of a wallpaper, set once by either constructor.
 */
package com.fendetra.element.dao;

/**
 * One live wallpaper of the catalogue, or the app's own wallpaper (title and package only).
 */
public class WallpaperInfoBean {
    private String id;
    private String title;
    private String thumbUrl;
    private String downloadUrl;
    private String packageName;
    private String version;
    private String versionCode;

    /**
     * Catalogue form: name, image, apk and packname are stored as title, thumbUrl, downloadUrl and
     * packageName; the version fields keep their names.
     */
    public WallpaperInfoBean(String id, String name, String image, String apk, String packname,
                             String version, String versioncode) {
        this.id = id;
        this.title = name;
        this.thumbUrl = image;
        this.downloadUrl = apk;
        this.packageName = packname;
        this.version = version;
        this.versionCode = versioncode;
    }

    /**
     * Short form: id, both URLs and the version fields stay null, so callers cannot rely on them
     * being set.
     */
    public WallpaperInfoBean(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
