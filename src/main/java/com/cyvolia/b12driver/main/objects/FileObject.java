/*
 * Realm and Gson model for a named file and its URL, with a helper that derives an upper-case
 * extension from the name.
 */
package com.cyvolia.b12driver.main.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class FileObject extends RealmObject {

    @SerializedName("FileName")
    @Expose
    private String fileName;

    @SerializedName("FileURL")
    @Expose
    private String fileUrl;

    public FileObject() {}

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileExtension() {

        if (fileName != null){
            // Splits on a literal dot: report.v2.pdf gives [report, v2, pdf] and returns PDF. A
            // name with no dot, or one ending in a dot such as file., yields fewer than two parts,
            // because split drops trailing empty pieces. Such names, and a null name, return an
            // empty string.
            String[] splitFileName = fileName.split("\\.");

            if (splitFileName.length >= 2){
                return splitFileName[splitFileName.length - 1].toUpperCase();
            }
        }

        return "";

    }
}
