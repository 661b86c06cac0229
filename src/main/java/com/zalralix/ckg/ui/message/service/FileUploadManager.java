/*
 * Keeps an in-memory list of FileUploadInfo records keyed by file MD5 and tells registered
 * ObserverUpload listeners about upload progress and results. A record must be added with
 * setFileUploadInfo before setUploadProgress, setFileUploadNumber or setFileUploadSuccess can act
 * on it; calls with an MD5 not in the list do nothing. Per-chunk byte counts go into the record's
 * prgressArray, and their sum over fileSize becomes a 0 to 100 percentage pushed to every
 * observer. Chunk completion, merge success and reset are saved through SQLiteDBService, while
 * setFileUploadError only drops the record from memory.
 */
package com.zalralix.ckg.ui.message.service;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.sqlite.SQLiteDBService;

import java.util.ArrayList;
import java.util.List;

public class FileUploadManager  {

    /**
     * Created lazily by getInstance on first use.
     */
    private static FileUploadManager fileUploadManager;
    /**
     * Stays null until the first setUploadProgress or setFileUploadInfo call, so lookups check for
     * null and return early.
     */
    private List<FileUploadInfo>uploadInfos;
    /**
     * Registration and removal lock this list, but the notify methods iterate it without taking
     * the lock.
     */
    private ArrayList<ObserverUpload> mObservers = new ArrayList<>();

    private FileUploadManager(){ }

    public static FileUploadManager getInstance() {
        if (fileUploadManager == null) {
            fileUploadManager = new FileUploadManager();
        }
        return fileUploadManager;
    }

    /**
     * Stores one chunk's byte count and recomputes the whole file's percentage. Example: fileSize
     * 1000, count 2, chunk 1 already at 200 and chunk 0 now reporting 300 gives uploadProgress 500
     * and 50 percent. num must lie between 0 and count - 1.
     */
    public synchronized void setUploadProgress(String api, String fileMd5, long progressSize, int num){
        if(uploadInfos == null){
            uploadInfos = new ArrayList<>();
        }
        for (int i = 0; i < uploadInfos.size(); i++) {
            if(uploadInfos.get(i).fileMd5.equals(fileMd5)){
                if(uploadInfos.get(i).prgressArray == null){
                    // Sized from the record's chunk count on the first report for that file.
                    uploadInfos.get(i).prgressArray = new long[uploadInfos.get(i).count];
                }
                uploadInfos.get(i).prgressArray[num] = progressSize;
                // Reset before summing so the total is the latest value of each chunk; repeated
                // reports for one chunk overwrite it rather than add up.
                uploadInfos.get(i).uploadProgress = 0;
                //这里要根据每个批次计算进度
                for (int j = 0; j < uploadInfos.get(i).prgressArray.length; j++) {
                    uploadInfos.get(i).uploadProgress  = uploadInfos.get(i).uploadProgress + uploadInfos.get(i).prgressArray[j];
                }
                // The float division keeps fractions before scaling, and the int cast truncates,
                // so 999 of 1000 bytes gives 99.
                int progressInt = (int)(((float)(uploadInfos.get(i).uploadProgress)/uploadInfos.get(i).fileSize)*100);

                // The api string is passed as the observer's unique key, which ProcessImageView
                // matches against its own key.
                notifyObservers(progressInt,api,fileMd5);
                break;
            }
        }

    }



    /**
     * Forwards the result unchanged to every observer, successes included.
     */
    public void notifyUploadResult(FileGroupDataBean fileGroupDataBean, boolean isSuccess, String errorContent){
        if(mObservers == null || mObservers.size() <= 0){
            return;
        }
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).onUploadResult(fileGroupDataBean,isSuccess,errorContent);
        }
    }


    public void setFileUploadInfo(FileUploadInfo fileUploadBean){
        if(uploadInfos == null){
            uploadInfos = new ArrayList<>();
        }
         // The duplicate check uses FileUploadInfo's equals, so a record already present is not
         // added twice.
         if(!uploadInfos.contains(fileUploadBean)){
             uploadInfos.add(fileUploadBean);
         }
    }

    /**
     * Rejects null and ignores an observer that is already registered, as decided by its equals.
     */
    public void registerObserver(ObserverUpload observer){
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(ObserverUpload observer){
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(mObservers) {
            int index = mObservers.indexOf(observer);

            if (index != -1) {
                mObservers.remove(index);
            }
        }
    }
    /**
     * Unregisters all announcement observers.
     */
    public void unregisterAll() {
        synchronized(mObservers) {
            mObservers.clear();
        }
    }

    /**
     * Notifies all announcement observers.
     */
    public void notifyObservers(int progress,String api, String fileMd5) {
        // Each observer gets setProgress with the percentage, the api as key and the MD5.
        if(mObservers == null || mObservers.size() <= 0){
            return;
        }
        for (int i = 0; i < mObservers.size(); i++) {
            mObservers.get(i).setProgress(progress,api,fileMd5);
        }
    }





    /**记录某个批次上传完成
     * @param fileMd5
     * @param num
     */
    public void setFileUploadNumber(String fileMd5,  int num) {

        // Records a finished chunk once in the comma-separated successNumStr, increments
        // successNum and saves. Example: "0,2" with num 1 becomes "0,2,1"; num 2 again returns
        // with no change and no save.
        if (uploadInfos != null) {
            for (FileUploadInfo uploadBean : uploadInfos) {
                if(uploadBean.fileMd5.equals(fileMd5)){
                    // A null list is treated as no chunks finished yet.
                    if(uploadBean.successNumStr == null){
                        uploadBean.successNumStr = "";
                    }
                    StringBuilder stringBuffer = new StringBuilder(uploadBean.successNumStr);
                    if(stringBuffer.length() > 0){
                        String[] strings = uploadBean.successNumStr.split(",");
                        for (int i = 0; i < strings.length; i++) {
                            if(strings[i].equals(num+"")){
                                return;
                            }
                        }

                        stringBuffer.append(",");
                        stringBuffer.append(num);
                    }else{
                        // The first entry is written without a leading comma.
                        stringBuffer.append(num);
                    }
                    uploadBean.successNumStr = stringBuffer.toString();
                    uploadBean.successNum = uploadBean.successNum + 1;
                    SQLiteDBService.getInstance().saveFileUpload(uploadBean);
                    break;
                }
            }
        }
    }


    /**全部上传完成，合并文件
     * @param fileMd5
     */
    public void setFileUploadSuccess(String fileMd5) {
        // Marks the record as merged and saves it; setFileUploadError skips records marked this
        // way.
        if (uploadInfos != null) {
            for (FileUploadInfo uploadBean : uploadInfos) {
                if(uploadBean.fileMd5.equals(fileMd5)){
                    uploadBean.isJoinSuccess = true;
                    SQLiteDBService.getInstance().saveFileUpload(uploadBean);
                    break;
                }
            }
        }
    }


    /**
     * Only a record not yet merged is reported and removed. The loop breaks right after remove,
     * since removal shifts later indices.
     */
    public void setFileUploadError(FileGroupDataBean fileGroupDataBean) {
        if(uploadInfos == null){
            return;
        }
        for (int i = 0; i < uploadInfos.size(); i++) {
            if(uploadInfos.get(i).fileMd5.equals(fileGroupDataBean.fileMD5) ){
                if(!uploadInfos.get(i).isJoinSuccess){
                    // isError true makes observers receive onUploadResult with isSuccess false and
                    // an empty message.
                    notifyObservers(fileGroupDataBean,true,"");
                    uploadInfos.remove(i);
                    break;
                }
            }
        }
    }


    /**
     * Notifies all announcement observers.
     */
    public void notifyObservers(FileGroupDataBean fileGroupDataBean, boolean isError, String errorMsg) {
        if(mObservers == null || mObservers.size() <= 0){
            return;
        }
        for (int i = 0; i < mObservers.size(); i++) {
            ObserverUpload observer = mObservers.get(i);
            // Only errors are forwarded, always as failures; with isError false no observer is
            // called.
            if(isError){
                observer.onUploadResult(fileGroupDataBean, false, errorMsg);
            }
        }
    }


    /**
     * Returns the first record with a matching MD5, or null when none matches or the list was
     * never created.
     */
    public FileUploadInfo getFileUploadBean(String fileMd5){
        if (uploadInfos == null) {
            return null;
        }
        for (FileUploadInfo downloadBean: uploadInfos) {
            if(downloadBean.fileMd5.equals(fileMd5)){
                return downloadBean;
            }
        }
        return null;
    }



    /**
     * The record stays in the list; its chunk and merge state is cleared and saved so the upload
     * counts from zero.
     */
    public void removeFileUploadBean(String fileMd5){
        if (uploadInfos != null) {
            for (FileUploadInfo uploadBean : uploadInfos) {
                if(uploadBean.fileMd5.equals(fileMd5)){
                    uploadBean.isJoinSuccess = false;
                    uploadBean.successNumStr = "";
                    uploadBean.successNum = 0;
                    uploadBean.uploadProgress = 0;
                    // Set to null so the next setUploadProgress call allocates a fresh array.
                    uploadBean.prgressArray = null;
                    SQLiteDBService.getInstance().saveFileUpload(uploadBean);
                    break;
                }
            }
        }
    }

    public void stopUploadFile(String fileMd5) {
    }

}
