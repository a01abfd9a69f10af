/*
 * Abstract base for a document that subclasses make parcelable: it keeps the id, path, creation
 * time, role and server-side details, and leaves identity and format checks to subclasses. The
 * role starts as UNKNOWN, so isAuthor is false until setRole gives AUTHOR.
 */
package com.lordemex.common.models;

import android.os.Parcelable;

import com.lordemex.common.identity.Identity;

public abstract class BaseDocModel implements Parcelable {

    private String id;

    private RoleModel role = RoleModel.UNKNOWN;

    private DocDetailsModel docDetails;

    private String filePath;

    private String createdAtTime;

    BaseDocModel(String id, String filePath, String createdAtTime) {
        this.id = id;
        this.filePath = filePath;
        this.createdAtTime = createdAtTime;
    }

    /**
     * Leaves filePath and createdAtTime null until their setters run.
     */
    public BaseDocModel(String id) {
        this.id = id;
    }

    public abstract Identity getIdentity();

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCreatedAtTime(String createdAtTime) {
        this.createdAtTime = createdAtTime;
    }

    public String getId() {
        return id;
    }

    public void setRole(RoleModel role) {
        this.role = role;
    }

    public RoleModel getRole() {
        return role;
    }

    public boolean isAuthor() {
        return role == RoleModel.AUTHOR;
    }

    public String getCreatedTime() {
        return createdAtTime;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * docDetails stays null until this is called, so callers of getDocDetails must handle null.
     */
    public void setDocDetails(DocDetailsModel docDetails) {
        this.docDetails = docDetails;
    }

    public DocDetailsModel getDocDetails() {
        return this.docDetails;
    }

    public abstract boolean isAccessControlOnlyFormat();
}
