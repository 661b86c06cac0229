/*
 * Static helpers for files on the device: building and creating app folders under external storage
 * and the context's own directories, downloading or copying streams into files, cutting a file
 * into 1 MB slices, unzipping an archive into a folder, appending text to log files, and sorting
 * file names by extension into drawable icons, type labels or numeric codes. Most folder helpers
 * call mkdirs before they return a path, so callers can write at once. Extension checks share one
 * pattern: take the text after the last dot and switch over a fixed list. SD_PATH and the paths
 * built from it are set at class load, so CommonVar must already hold a Context when this class is
 * first touched.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static final String This_PROJECT = "fangyuanjian";
    public static final String VOICE_FILE = "Voice";
    public static final String IMG_FILE = "imgs";
    public static final String UPDATE_CACHE = "update_cache";

    /**
     * Public and mutable; no method shown here reads it.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /**
     * App-specific folder on shared external storage, named after the package; the download, temp,
     * log, voice and slice paths below all start from it.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + CommonVar.getInstance().getContext().getPackageName();
    /**
     * Built once from SD_PATH during class initialisation, so assigning SD_PATH later does not
     * move this path or tempDirPath.
     */
    private static String dowloadFilePath = SD_PATH + "/fangyuanjian/downloads";
    public static String tempDirPath = SD_PATH + "/fangyuanjian/temp";
    /**
     * Characters stripped by filterIDChars; each entry is a single character matched as plain
     * text.
     */
    private static String wrongChars[] = {"/", "\\", "*", "?", "<", ">", "\"", "|"};


    /**
     * Downloads into the Voice folder under SD_PATH, using file_name both as the URL to open and
     * as the name appended to that folder. An existing file at the target path counts as already
     * downloaded, so nothing is fetched.
     */
    public static void DownFile(String file_name){
        String path = SD_PATH+"/fangyuanjian/Voice/";
        File  filePath=new File(path);
        if(!filePath.exists())
            filePath.mkdirs();

        String filename = path + file_name;
        File file = new File(filename);
        if(!file.exists())
        {

            try {
                URL url = new URL(file_name);
                URLConnection conn = url.openConnection();
                conn.getContentLength();
                file.getParentFile().mkdirs();
                // Try-with-resources closes the network stream and the output file even when the
                // copy throws.
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(filename)) {
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while((len=is.read(buffer))!=-1){
                        fileOutputStream.write(buffer, 0, len);
                    }
                }

            } catch (Exception e) {
                // Every failure is printed and swallowed, so the caller gets no signal that the
                // download did not happen.
                e.printStackTrace();
            }

        }

    }


    /**
     * 按1MB切片，把第updateNum片写入缓存目录中的切片文件
     */
    public static synchronized File createSpiltFile(File updateFile, int updateNum, boolean isLast, String md5Str) throws IOException {

        // updateNum is 1-based and number is the 0-based slice index. Example: updateNum 3 gives
        // number 2, the read starts at byte 2097152 and up to 1048576 bytes go into the file
        // md5Str + "2". Being synchronized, calls from different threads run one at a time on the
        // class lock.
        int number = updateNum -1,result;

        String path= FileUtils.SD_PATH+"/fangyuanjian/update_cache/";
        File  filePath=new File(path);
        if(!filePath.exists())
            filePath.mkdirs();
        // Slices of one upload share the md5Str prefix and differ by index; writing the same index
        // again overwrites the earlier slice.
        String newfileName = path + md5Str + number ;
        File  newFile=new File(newfileName);
        // An empty source file is returned itself and no slice file is written.
        if(updateFile.length()==0){
            return updateFile;
        }
        else {
            try (FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                 FileInputStream fileInputStream = new FileInputStream(updateFile)) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                // The offset is computed in int, so it is exact only while number stays below
                // 2048.
                bufferedInputStream.skip(number * 1024 * 1024);
                byte[] bys1 = new byte[1024 * 1024];
                // Both branches perform the same read; for a final, shorter slice the count is the
                // remainder, e.g. a 2.5 MB file with updateNum 3 yields 524288 bytes.
                result = !isLast ? bufferedInputStream.read(bys1,0,bys1.length) :bufferedInputStream.read(bys1,0,bys1.length);
                fileOutputStream.write(bys1,0,result);
            }
        }
        return newFile;

    }




    /**
     * 在SD卡上创建文件
     */
    public void newFile(File f) {
        // Instance method, unlike the rest of the class, so it needs a FileUtils object; creation
        // errors are printed, not thrown.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在SD卡上创建目录
     */

    public static void newDirFile(File f) {
        // mkdir() 创建此抽象路径名指定的目录。
        // mkdirs() 创建此抽象路径名指定的目录，包括所有必需但不存在的父目录。
        if (!f.exists()) {
            f.mkdirs();
        }

    }


    public static double getSize(List<String> willUpload) {

        // Converts the byte total to megabytes: 3145728 bytes gives 3.0.
        return (double) getSizeUnitByte(willUpload) / (1024 * 1024);
    }


    public static long getSizeUnitByte(List<String> willUpload) {

        long length = 0;

        for (int i = 0; i < willUpload.size(); i++) {

            File file = new File(willUpload.get(i));
            // Missing paths and directories add nothing, so a list of only folders totals 0.
            if (file.exists() && file.isFile()) {
                length += file.length();
            }

        }

        return length;
    }


    public static String getFileDefaultPath() {
        // Uses a "fyj" subfolder of the shared public Downloads directory, created on first call.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/fyj/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }


    public static String getTempDirPath() {
        return tempDirPath;
    }

    /**
     * Returns true only after the whole source has been written; a missing source or any exception
     * yields false, and an existing file at newPath is overwritten.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        boolean result = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                // Returning here is safe for the finally block because both streams are still
                // null.
                return result;
            }
            inputStream = new FileInputStream(oldPath);
            fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Null passes through unchanged. Example: "a/b*c?" becomes "abc".
     */
    public static String filterIDChars(String attID) {

        if (attID != null) {
            for (int i = 0; i < wrongChars.length; i++) {

                String wrongChar = wrongChars[i];
                if (attID.contains(wrongChar)) {
                    // replace treats each entry as literal text, so the entries in wrongChars
                    // are not escaped.
                    attID = attID.replace(wrongChar, "");
                }
            }
        }


        return attID;
    }


    /**
     * Removes a leading parenthesised prefix: "(2)report.doc" becomes "report.doc". Null and empty
     * input come back unchanged.
     */
    public static String getFilterFileName(String flieName) {
        if (flieName != null) {
            if (!"".equals(flieName)) {
                boolean b = flieName.startsWith("(");
                // Uses the first closing parenthesis, so "(1)(2)x" becomes "(2)x".
                int index = flieName.indexOf(")");
                if (b == true && index != -1) {
                    ++index;
                    int length = flieName.length();
                    // When ")" is the last character, as in "(2)", index equals the length and the
                    // name is kept whole.
                    if (index < length) {
                        flieName = flieName.substring(index, length);
                    }
                }
            }

        }
        return flieName;
    }


    /**
     * 根据文件名判断文件的类型，并返回一个标志图片
     *
     * @param fileName
     * @return
     */
    public static int getFileResuress(String fileName) {

        // Maps a file name to an icon resource; unknown, empty or extension-less names get the
        // undefined icon.
        if (TextUtils.isEmpty(fileName)) {
            return R.drawable.image_undefined;
        }

        // With no dot, index is -1 and substring(0) is the whole name, so "README" is looked up as
        // "readme" and falls to the default.
        int index = fileName.lastIndexOf(".");
        String str = fileName.substring(index + 1);
        // A trailing dot, as in "notes.", leaves an empty extension and returns the undefined
        // icon.
        if (TextUtils.isEmpty(str)) {
            return R.drawable.image_undefined;
        }

        switch (str.toLowerCase()) {
            case "dl":
            case "dv":
            case "3g2":
            case "3gp":
            case "avi":
            case "dif":
            case "f4v":
            case "fli":
            case "m4v":
            case "mp4":
            case "mov":
            case "mpe":
            case "mpg":
            case "wmv":
            case "wmx":
            case "wvx":
            case "3gpp":
            case "mpeg":
            case "rmvb":
            case "movie":
                return R.drawable.image_video;

            case "et":
            case "xls":
            case "xlt":
            case "xlsm":
            case "xlsx":
            case "xltm":
            case "xltx":
                return R.drawable.image_xlsx;
            case "ra":
            case "rm":
            case "amr":
            case "ape":
            case "gsm":
            case "kar":
            case "m3u":
            case "m4a":
            case "mid":
            case "mp2":
            case "mp3":
            case "ram":
            case "sd2":
            case "snd":
            case "wav":
            case "wax":
            case "wma":
            case "midi":
                return R.drawable.image_music;
            case "apk":
                return R.drawable.image_apk;
            case "bmp":
            case "cdr":
            case "cdt":
            case "cur":
            case "djv":
            case "ico":
            case "ief":
            case "jpe":
            case "jpg":
            case "pat":
            case "pcx":
            case "png":
            case "qcp":
            case "ras":
            case "svg":
            case "tif":
            case "djvu":
            case "jpeg":
            case "svgz":
            case "tiff":
            case "wbmp":
                return R.drawable.image_;
            case "cad":
                return R.drawable.image_cad;
            case "doc":
            case "dot":
            case "wps":
            case "docm":
            case "docx":
            case "dotm":
            case "dotx":
                return R.drawable.image_doc;
            case "exe":
                return R.drawable.image_exe;
            // gif has its own icon here even though isImage and getFileType count it as an image.
            case "gif":
                return R.drawable.image_gif;
            case "pdf":
                return R.drawable.image_pdf;
            case "pps":
            case "ppt":
            case "potm":
            case "potx":
            case "ppsm":
            case "ppsx":
            case "pptm":
            case "pptx":
                return R.drawable.image_ppt;
            case "psd":
                return R.drawable.image_psd;
            case "rar":
            case "zip":
                return R.drawable.image_rar;
            case "ai":
                return R.drawable.image_ai;
            case "txt":
                return R.drawable.image_txt;
            default:
                return R.drawable.image_undefined;
        }
    }


    /**
     * Takes the extension alone, not a full file name: "PDF" gives "doc", null or "" gives "",
     * anything unlisted gives "other".
     */
    public static String getFileType(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        switch (str.toLowerCase()) {
            case "dl":
            case "dv":
            case "3g2":
            case "3gp":
            case "avi":
            case "dif":
            case "f4v":
            case "fli":
            case "m4v":
            case "mp4":
            case "mov":
            case "mpe":
            case "mpg":
            case "wmv":
            case "wmx":
            case "wvx":
            case "3gpp":
            case "mpeg":
            case "rmvb":
            case "movie":
                return "video";
            case "bmp":
            case "cdr":
            case "cdt":
            case "cur":
            case "djv":
            case "gif":
            case "ico":
            case "ief":
            case "jpe":
            case "jpg":
            case "pat":
            case "pcx":
            case "png":
            case "qcp":
            case "ras":
            case "svg":
            case "tif":
            case "djvu":
            case "jpeg":
            case "svgz":
            case "tiff":
            case "wbmp":
                return "img";
            case "et":
            case "doc":
            case "dot":
            case "dps":
            case "dpt":
            case "pdf":
            case "pps":
            case "ppt":
            case "wps":
            case "xls":
            case "xlt":
            case "docm":
            case "docx":
            case "dotm":
            case "dotx":
            case "potm":
            case "potx":
            case "ppsm":
            case "ppsx":
            case "pptm":
            case "pptx":
            case "xlsm":
            case "xlsx":
            case "xltm":
            case "xltx":
                return "doc";
            default:
                return "other";
        }
    }

    /**
     * 根据路径判断文件是否存在
     *
     * @param path 文件路径
     * @return true存在 false不存在
     */
    public static boolean isExists(String path) {
        File f = new File(path);
        return f.exists();

    }

    /**
     * 根据路径获取对应文件的名称
     *
     * @param path 路径
     * @return 处理完成的名称
     */
    public static String getFileName(String path) {
        // The root "/" is returned as is; otherwise the text after the last slash is returned, so
        // "/a/b.txt" gives "b.txt", "b.txt" stays whole and "/a/" gives "". A null path throws.
        if (path.equals("/")) {
            return "/";
        }
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex != -1 && path.startsWith("/")) {
            path = path.substring(lastIndex + 1);
        } else {
            path = path.substring(lastIndex + 1);
        }
        return path;
    }

    /**
     * 获取是否为可播放的视频类型（mp4,3gp,avi)
     *
     * @param str
     * @return
     */
    public static boolean isLocalPlayer(String str) {
        // Only mp4, 3gpp, 3gp and avi count, compared without regard to case; the extension is cut
        // the same way as in getFileResuress.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        int index = str.lastIndexOf(".");
        String st = str.substring(index + 1);//截取出后缀格式
        if (TextUtils.isEmpty(st)) {
            return false;
        }

        switch (st.toLowerCase()) {
            case "mp4":
            case "3gpp":
            case "3gp":
            case "avi":
                return true;
            default:
                return false;

        }
    }

    /**
     * 判断是否为图片
     *
     * @param name
     * @return
     */
    public static boolean isImage(String name) {
        // Same extension set as the "img" group of getFileType; null, empty or unlisted names give
        // false.
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf(".");
            String str = name.substring(index + 1).toLowerCase();
            switch (str) {
                case "bmp":
                case "cdr":
                case "cdt":
                case "cur":
                case "djv":
                case "gif":
                case "ico":
                case "ief":
                case "jpe":
                case "jpg":
                case "pat":
                case "pcx":
                case "png":
                case "qcp":
                case "ras":
                case "svg":
                case "tif":
                case "djvu":
                case "jpeg":
                case "svgz":
                case "tiff":
                case "wbmp":

                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Takes an extension and returns 2 for word-processor, spreadsheet and presentation types, 1
     * for pdf and 0 for anything else. str must not be null, since toLowerCase runs before the
     * emptiness check.
     */
    public static int isWps(String str) {
        String st = str.toLowerCase();
        if (!TextUtils.isEmpty(st)) {
            switch (st) {
                case "et":
                case "doc":
                case "dot":
                case "dps":
                case "dpt":
                case "pps":
                case "ppt":
                case "wps":
                case "xls":
                case "xlt":
                case "docm":
                case "docx":
                case "dotm":
                case "dotx":
                case "potm":
                case "potx":
                case "ppsm":
                case "ppsx":
                case "pptm":
                case "pptx":
                case "xlsm":
                case "xlsx":
                case "xltm":
                case "xltx":
                    return 2;

                case "pdf":
                    return 1;
                default:
                    return 0;
            }
        }
        return 0;
    }

    public static int isWpsToName(String name) {
        int index = name.lastIndexOf(".");
        // index + 1 > 0 holds only when a dot exists: "a.PDF" checks "PDF" and returns 1, while a
        // name with no dot is checked whole, so "pdf" alone also returns 1.
        if (index + 1 > 0) {
            String str = name.substring(index + 1);//截取出后缀格式
            return isWps(str);
        }
        return isWps(name);
    }

    private static String LOG_PATH = SD_PATH + "/fangyuanjian/logs/";

    /**
     * 写入打印信息到本地的log文件
     *
     * @param log
     */
    public static void writeLog(String log) {

        // Each call writes a file named after the current millisecond, so calls in the same
        // millisecond share one file and later calls get new files.
        String filename = System.currentTimeMillis() + ".txt";

        File file1 = null;
        File file = null;
        try {
            file = new File(LOG_PATH);
        } catch (Exception e) {
        }
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
        try {
            file1 = new File(LOG_PATH + filename);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
        // 在文件内容末尾追加新的内容
        try {
            log = log + "\r\n";
            if (!file1.exists()) {
                file1.getParentFile().mkdirs();
                file1.createNewFile();
            }
            // Mode "rwd" writes file content to storage synchronously; seeking to the current
            // length makes the write an append.
            RandomAccessFile randomFile = new RandomAccessFile(file1, "rwd");
            if (randomFile != null) {
                long fileLength = file1.length();
                randomFile.seek(fileLength);
                // getBytes uses the platform default charset; any failure in this block is
                // silently dropped.
                randomFile.write(log.getBytes());
                randomFile.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解压zip文件到指定目录，完成后删除zip文件
     *
     * @param zipFile
     * @return
     */
    public static boolean readByApacheZipFile(File zipFile, String targetDirectory) throws IOException {
        // Extracts every entry under targetDirectory, then deletes the archive. An IOException
        // propagates, the archive is closed and kept, and the method returns true only after all
        // entries are written.
        Log.e("zipFile", "zipFile");
        ZipFile zip = new ZipFile(zipFile);
        try {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        Mylog.i("Enumeration  === " + zip.getName());
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            String entryName = zipEntry.getName();
            Log.e("zipFile", "entryName " + entryName);
            String path = targetDirectory + "/" + entryName;
            // 跳过会解压到目标目录之外的条目
            if (!new File(path).getCanonicalPath().startsWith(new File(targetDirectory).getCanonicalPath() + File.separator)) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                Log.e("zipFile", "正在创建解压目录 - " + entryName);
                File directory = new File(path);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                continue;
            } else {
                //文件路径
                Log.e("zipFile", "正在创建解压文件 - " + entryName);
                // Zip entry names use "/" as separator, so everything before the last "/" is the
                // parent folder to create first.
                String filePath = path.substring(0, path.lastIndexOf("/"));
                File thisFile = new File(filePath);
                if (!thisFile.exists()) {
                    thisFile.mkdirs();
                }

            }
            // FileOutputStream truncates any existing file of the same name, so extraction
            // overwrites earlier content.
            final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDirectory + "/" + entryName));
            try {
                final BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(zipEntry));
                byte[] bufferIn = new byte[1024];
                int read = bis.read(bufferIn);
                while (read != -1) {
                    bos.write(bufferIn, 0, read);
                    read = bis.read(bufferIn);
                }
                bos.flush();
            } finally {
                // The output file is closed even when reading the entry fails.
                bos.close();
            }

        }
        } finally {
            zip.close();
        }
        Log.e("zipFile", "解压文件成功 - ");
        // Reached only after the loop and the zip close finish without an exception.
        zipFile.delete();
        return true;

    }

    /**
     * 获取内部存储主目录
     */
    public static String getRootPath(Context mContext) {
        // Prefers the app's internal files folder and falls back to its external files folder when
        // getFilesDir returns null.
        return (mContext.getFilesDir() != null ? mContext.getFilesDir().getAbsolutePath() :
                mContext.getExternalFilesDir(null).getAbsolutePath());
    }


    public static String getShareImageCache() {
        return getTempDirPath();
    }

    public static String getUrlCache(Context mContext) {
        // mContext is not used; the folder is a fixed path under shared external storage, created
        // on first call.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.zalralix.ckg/url_cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getImageCache(Context mContext) {
        // Creates the folder if needed, then rebuilds the same path string for the return value.
        File file = new File(getRootPath(mContext) + "/image_cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        return getRootPath(mContext) + "/image_cache";
    }

    public static String getVideoCache(Context mContext) {
        File file = new File(getRootPath(mContext) + "/video_cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        return getRootPath(mContext) + "/video_cache";
    }

    public static String getResRootPath(Context mContext) {
        // HttpUrls.DB_NAME is joined straight after "local_html" with no slash added, so any
        // separator must come from that value.
        return getRootPath(mContext) + "/local_html" + HttpUrls.DB_NAME;
    }

    public static String getResRootPath(Context mContext, String belong_module) {
        return getRootPath(mContext) + "/local_html" + HttpUrls.DB_NAME + "/" + belong_module;
    }

    public static String getResRootPath(Context mContext, String belong_module, String app_id) {
        // An empty or null app_id falls back to the module-level path without a trailing slash.
        if (TextUtils.isEmpty(app_id)) {
            return getResRootPath(mContext, belong_module);
        }
        return getResRootPath(mContext, belong_module) + "/" + app_id;
    }

    public static int getLabelPicture(int position) {
        // Positions 0 to 8 pick a label colour; any other value keeps the no-label drawable set
        // here.
        int drawable = R.drawable.cheat_lable_nolable;
        switch (position) {
            case 0:
                drawable = R.drawable.cheat_lable_nolable;
                break;
            case 1:
                drawable = R.drawable.cheat_lable_blue;
                break;
            case 2:
                drawable = R.drawable.cheat_lable_orange;
                break;
            case 3:
                drawable = R.drawable.cheat_lable_green;
                break;
            case 4:
                drawable = R.drawable.cheat_lable_red;
                break;
            case 5:
                drawable = R.drawable.cheat_lable_gray;
                break;
            case 6:
                drawable = R.drawable.cheat_lable_cyan;
                break;
            case 7:
                drawable = R.drawable.cheat_lable_pink;
                break;
            case 8:
                drawable = R.drawable.cheat_lable_purple;
                break;
        }
        return drawable;
    }

    public static int getRandomImage(int position) {
        int drawable = 0;
        // Positions 0 to 8 map to backgrounds 1 to 9; any other value, negative included, gets the
        // first background.
        switch (position) {
            case 0:
                drawable = R.drawable.phone_icon_bg1;
                break;
            case 1:
                drawable = R.drawable.phone_icon_bg2;
                break;
            case 2:
                drawable = R.drawable.phone_icon_bg3;
                break;
            case 3:
                drawable = R.drawable.phone_icon_bg4;
                break;
            case 4:
                drawable = R.drawable.phone_icon_bg5;
                break;
            case 5:
                drawable = R.drawable.phone_icon_bg6;
                break;
            case 6:
                drawable = R.drawable.phone_icon_bg7;
                break;
            case 7:
                drawable = R.drawable.phone_icon_bg8;
                break;
            case 8:
                drawable = R.drawable.phone_icon_bg9;
                break;
            default:
                drawable = R.drawable.phone_icon_bg1;
                break;
        }
        return drawable;
    }

    public static boolean isInVoiceFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        int index = fileName.lastIndexOf(".");
        String str = fileName.substring(index + 1);
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Unlike the other extension checks, this one is case-sensitive: "photo.PNG" returns
        // false.
        switch (str) {
            case "png":
            case "jpg":
            case "jpe":
            case "jpeg":
            case "pcx":
            case "pdf":
                return true;
            default:
                return false;
        }
    }


    public static int[] getImageHW(String imgFilePath) {
        int[] hw = new int[2];
        // Non-image names return {0, 0} without touching the file.
        if (!isImage(imgFilePath)) {
            return hw;
        }
        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header to fill outHeight and
        // outWidth and allocates no pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFilePath, op);
        op.inSampleSize = 1;
        op.inJustDecodeBounds = false;
        // Height goes to index 0 and width to index 1.
        hw[0] = op.outHeight;
        hw[1] = op.outWidth;
        return hw;
    }

    /**
     * 获取目录下所有文件(不含子目录)
     *
     * @param path
     * @return
     */
    public static List<File> getFilesInDir(String path) {
        List<File> list = new ArrayList<>();
        File baseFile = new File(path);
        if (baseFile.exists() && baseFile.isDirectory()) {
            // listFiles returns null on an I/O error, giving an empty list; entry order is
            // whatever the file system reports.
            File[] files = baseFile.listFiles();
            if (files == null) {
                return list;
            }
            for (File fire : files) {
                if (fire.isFile()) {
                    list.add(fire);
                }
            }
        }
        return list;
    }

    /**
     * 写入打印信息到本地的log文件
     *
     * @param log
     */
    public static File saveLog(Context mContext, String log) {
        // Works like writeLog but under the app cache folder, and returns the log file so the
        // caller can read or send it.
        String absolutePath = mContext.getCacheDir().getAbsolutePath();
        File file1 = null;
        File file = null;
        try {
            file = new File(absolutePath, "logs");
        } catch (Exception e) {
        }
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
        try {
            // Named from TimeUtils.getData of the current time, so every call that gets the same
            // string appends to the same file.
            file1 = new File(file.getAbsoluteFile(), TimeUtils.getData(System.currentTimeMillis()) + ".txt");
            if (!file1.exists()) {
                file1.createNewFile();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
        // 在文件内容末尾追加新的内容
        try {
            log = log + "\r\n";
            if (!file1.exists()) {
                file1.getParentFile().mkdirs();
                file1.createNewFile();
            }
            // Same synchronous append as in writeLog; write failures are swallowed and the file is
            // still returned.
            RandomAccessFile randomFile = new RandomAccessFile(file1, "rwd");
            if (randomFile != null) {
                long fileLength = file1.length();
                randomFile.seek(fileLength);
                randomFile.write(log.getBytes());
                randomFile.close();
            }
        } catch (Exception e) {
        }
        return file1;
    }

}
