/*
 * Holds a photo's id, name and local path; only the path can be read back, since the id and name
 * have setters only.
 */
package com.alrolix.supervise.gty.bean;

/**
 * A photo attached to an inspection record.
 */
public class Evidence {

    private String eid;
    private String name;
    private String localPath;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
