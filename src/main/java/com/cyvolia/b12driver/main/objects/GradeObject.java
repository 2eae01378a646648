/*
 * Realm and Gson model for a grade, keyed by the JSON Value field and carrying English and Arabic
 * names.
 */
package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GradeObject extends RealmObject {

    /**
     * The primary key comes from the JSON Value field, so it must be unique among stored grades.
     */
    @PrimaryKey
    @SerializedName("Value")
    @Expose
    private String id;

    @SerializedName("NameEn")
    @Expose
    private String nameEn;

    @SerializedName("NameAr")
    @Expose
    private String nameAr;

    public GradeObject() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    /**
     * The string form is the English name only, and it is null when nameEn is unset.
     */
    @Override
    public String toString() {
        return nameEn;
    }

}
