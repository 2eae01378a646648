/*
 * Stores a user as a Realm record keyed by id, with a name, a separate objectId string and a
 * verified flag.
 */
package com.cyvolia.b12driver.main.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserObject extends RealmObject {

    @PrimaryKey
    private String id;

    private String name;

    private String objectId;

    private boolean verified;

    /**
     * Realm needs a public no-argument constructor to build the instances it reads from the store.
     */
    public UserObject() {
    }

    public UserObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
