/*
 * Names one uploaded item by storage id and name, with equality and hashing based on storageId
 * alone.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;

public class FileUploadBean implements Serializable {
    public String storageId;
    public String name;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileUploadBean) {
            // Compares only storageId, so two beans with the same storageId but different names
            // are equal.
            return ((FileUploadBean) obj).storageId.equals(storageId);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null storageId hashes to 0.
        return storageId == null ? 0 : storageId.hashCode();
    }
}
