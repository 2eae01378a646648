/*
 * Holds one task as a Realm-stored record that Gson also fills from JSON, keyed by the string
 * taskId. Fields marked @Expose map to the JSON keys named in @SerializedName, and the @Index
 * fields get Realm query indexes. Profiles reach a task in two ways. The profiles field is filled
 * by Realm from the tasks list of each ProfileObject. linkedProfiles and isPagination are @Ignore
 * fields that live only in memory and are never written to the store. getReceiverIds reads
 * linkedProfiles, and equals treats two tasks with the same non-null taskId as equal.
 */
package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskObject extends RealmObject {

    /**
     * Realm primary key, so it must be unique among stored tasks; equals also compares tasks by
     * this value.
     */
    @PrimaryKey
    @Expose
    @SerializedName("TaskId")
    private String taskId;

    /**
     * Backlink that Realm computes from the tasks field of ProfileObject. It must be final and is
     * populated only on a managed object, so on a task built with the constructor it stays null.
     */
    @LinkingObjects("tasks")
    private final RealmResults<ProfileObject> profiles;

    @Expose
    @SerializedName("OrgLogoURL")
    private String orgLogoUrl;

    @Expose
    @SerializedName("Name")
    @Index
    private String name;

    @Expose
    @SerializedName("Description")
    @Index
    private String description;

    @Expose
    @SerializedName("DescriptionHTML")
    @Index
    private String descriptionHTML;

    @Expose
    @SerializedName("TaskTime")
    @Index
    private Date taskTime;

    @Expose
    @SerializedName("Created")
    private Date created;

    @Expose
    @SerializedName("Urgent")
    @Index
    private boolean urgent;

    @Expose
    @SerializedName("CreatedBy")
    private String createdBy;

    @Expose
    @SerializedName("CategoryId")
    private int categoryId;

    @Expose
    @SerializedName("CategoryName")
    @Index
    private String categoryName;

    @Expose
    @SerializedName("CategoryFlag")
    private String categoryFlag;

    @Expose
    @SerializedName("Images")
    private RealmList<String> images;

    @Expose
    @SerializedName("Files")
    private RealmList<FileObject> files;

    @Expose
    @SerializedName("Videos")
    private RealmList<FileObject> videos;

    @Expose
    @SerializedName("ReminderTime")
    @Index
    private Date reminderTime;

    /**
     * Numeric id from the JSON key Id, kept apart from the string primary key taskId; nothing in
     * this class links the two.
     */
    @Expose
    @SerializedName("Id")
    private int taskId2;

    @Expose
    @SerializedName("MarkDelivered")
    private boolean markDelivered;

    @Expose
    @SerializedName("MarkRead")
    private boolean markRead;

    /**
     * Not stored by Realm, so its value is lost once the task is read back from the database.
     */
    @Ignore
    private boolean isPagination;

    @Expose
    @SerializedName("Active")
    private boolean active;

    @Expose
    @SerializedName("Deleted")
    private boolean deleted;

    @Ignore
    private List<ProfileObject> linkedProfiles;

    public TaskObject() {
        // The final backlink field has to be assigned here; Realm supplies the real results only
        // on managed objects.
        this.profiles = null;
        // Starting with an empty unmanaged list means a new task returns an empty list from
        // getReceiverIds.
        linkedProfiles = new RealmList<>();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public RealmResults<ProfileObject> getProfiles() {
        return profiles;
    }

    public String getOrgLogoUrl() {
        return orgLogoUrl;
    }

    public void setOrgLogoUrl(String orgLogoUrl) {
        this.orgLogoUrl = orgLogoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionHTML() {
        return descriptionHTML;
    }

    public void setDescriptionHTML(String descriptionHTML) {
        this.descriptionHTML = descriptionHTML;
    }

    public Date getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(Date taskTime) {
        this.taskTime = taskTime;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryFlag() {
        return categoryFlag;
    }

    public void setCategoryFlag(String categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    public List<ProfileObject> getLinkedProfiles() {
        return linkedProfiles;
    }

    /**
     * Replaces the list reference itself; passing null is allowed and makes getReceiverIds return
     * an empty list.
     */
    public void setLinkedProfiles(List<ProfileObject> profiles) {
        this.linkedProfiles = profiles;
    }

    public RealmList<String> getImages() {
        return images;
    }

    public void setImages(RealmList<String> images) {
        this.images = images;
    }

    public RealmList<FileObject> getFiles() {
        return files;
    }

    public void setFiles(RealmList<FileObject> files) {
        this.files = files;
    }

    public RealmList<FileObject> getVideos() {
        return videos;
    }

    public void setVideos(RealmList<FileObject> videos) {
        this.videos = videos;
    }

    public Date getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(Date reminderTime) {
        this.reminderTime = reminderTime;
    }

    public int getTaskId2() {
        return taskId2;
    }

    public void setTaskId2(int taskId2) {
        this.taskId2 = taskId2;
    }

    public boolean isMarkDelivered() {
        return markDelivered;
    }

    public void setMarkDelivered(boolean markDelivered) {
        this.markDelivered = markDelivered;
    }

    public boolean isMarkRead() {
        return markRead;
    }

    public void setMarkRead(boolean markRead) {
        this.markRead = markRead;
    }

    public boolean isPagination() {
        return isPagination;
    }

    public void setPagination(boolean pagination) {
        isPagination = pagination;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Collects the uuid of each linked profile in list order and skips null uuids; for example,
     * three profiles with uuids u1, null and u3 give [u1, u3]. It reads linkedProfiles, not the
     * Realm backlink profiles, and returns a new list on each call.
     */
    public List<String> getReceiverIds() {
        List<String> receiverIds = new ArrayList<>();
        List<ProfileObject> profiles = getLinkedProfiles();
        if (profiles != null) {
            for (ProfileObject profileObject : profiles) {
                String uuid = profileObject.getUuid();
                if (uuid != null) {
                    receiverIds.add(uuid);
                }
            }
        }
        return receiverIds;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TaskObject) {
            TaskObject taskObject = (TaskObject) obj;
            // Two tasks whose taskIds are both non-null are equal exactly when the ids match, so
            // tasks with the same id but different names are equal. If either id is null, or obj
            // is not a TaskObject, it falls back to the superclass equals.
            if (this.getTaskId() != null && taskObject.getTaskId() != null)
                return this.getTaskId().equals(taskObject.getTaskId());
        }
        return super.equals(obj);
    }
}
