/*
 * A plain holder for a description, a URL, an integer version code and a version name. Every field
 * is public, so callers can use the accessors or the fields directly. Each setter returns the same
 * object, so values can be set in one chained expression.
 */
package com.hj.wms.model;

public class UpdateInfo
{
    public String Description;
    public String Url;
    public int VersionCode;
    public String VersionName;

    public String getDescription() {
        return Description;
    }

    /**
     * Returns this so calls chain, e.g. new UpdateInfo().setVersionCode(3).setVersionName("1.2").
     */
    public UpdateInfo setDescription(String description) {
        Description = description;
        return this;
    }

    public String getUrl() {
        return Url;
    }

    public UpdateInfo setUrl(String url) {
        Url = url;
        return this;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public UpdateInfo setVersionCode(int versionCode) {
        VersionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return VersionName;
    }

    public UpdateInfo setVersionName(String versionName) {
        VersionName = versionName;
        return this;
    }
}
