/*
 * Immutable record of one promoted app, filled once through the constructor and read through
 * getters only.
 */
package com.fendetra.element.dao;

/**
 * One promoted app ("aer") of the catalogue.
 */
public class AerInfoBean {
    private String id;
    private String title;
    private String type;
    private String downloadUrl;
    private String packageName;
    private String thumbUrl;

    /**
     * The parameters name, url, packname and image are stored as title, downloadUrl, packageName
     * and thumbUrl; id and type keep their names.
     */
    public AerInfoBean(String id, String name, String type, String url, String packname, String image) {
        this.id = id;
        this.title = name;
        this.type = type;
        this.downloadUrl = url;
        this.packageName = packname;
        this.thumbUrl = image;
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

    public String getType() {
        return type;
    }
}
