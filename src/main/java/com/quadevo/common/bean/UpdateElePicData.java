/*
 * Carries two path strings, filePath and certPath, and nothing else.
 */
package com.quadevo.common.bean;

public class UpdateElePicData {
    public String filePath;
    public String certPath;
}
