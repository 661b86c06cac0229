/*
 * Classifies a path by its lowercased extension. isDocument checks a fixed document list. isOthers
 * rejects empty extensions, documents and the audio list, then asks FileUtils.getFileType to rule
 * out images and videos.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.utils;

import com.quadevo.utilslibrary.FileUtils;

/**
 * 按扩展名给本地文件分类：文档、其它(非文档、图片、视频、音频)
 */
public class FileType {

    private static final String[] DOCUMENT = {"txt", "pdf", "doc", "docx", "dot", "dotx", "wps", "xls", "xlsx", "xlt", "xltx", "et",
            "ppt", "pptx", "pps", "ppsx", "pot", "potx", "dps"};
    private static final String[] AUDIO = {"mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid", "ape"};

    public static boolean isDocument(String path) {
        return contains(DOCUMENT, getExtension(path));
    }

    public static boolean isOthers(String path) {
        String ext = getExtension(path);
        // For example, "notes.TXT" has the extension "txt", counts as a document and so is not
        // "others"; "readme" has no extension and is also excluded.
        if (ext.length() == 0 || isDocument(path) || contains(AUDIO, ext)) {
            return false;
        }
        String type = FileUtils.getFileType(ext);
        return !"img".equals(type) && !"video".equals(type);
    }

    /**
     * 小写扩展名，无扩展名为 ""
     */
    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        // Only the last path segment is searched, so a dot in a directory name, as in "/a.b/file",
        // does not produce a false extension.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase();
    }

    private static boolean contains(String[] array, String ext) {
        for (String s : array) {
            // Exact match; getExtension has already lowercased its result.
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
