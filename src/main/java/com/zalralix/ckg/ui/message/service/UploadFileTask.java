/*
 * Uploads a local file to the server and reports progress, failure and the final result through
 * the FileUploadManager singleton. compressWithRx dispatches on the path: GIFs and non-image files
 * go straight through uploadFileMD5(), PNG/JPG files under 300 KB are sent unchanged, and larger
 * images are compressed with Luban first, with the compressed copy deleted after a successful
 * upload. Both uploadFileMD5 variants send the file in one UploadUtils request and, on success,
 * build a FileGroupDataBean with createFileDataBean and pass it to notifyUploadResult. A chunked
 * path (createUploadFile, uploadFileChunk, uploadCloudLastFile) splits the file into 1 MiB pieces,
 * sends them one at a time gated by httpCount, and counts successes per MD5 in fileMap. filePath
 * must be set, directly or through setFile, before compressWithRx or uploadFileMD5() runs.
 */
package com.zalralix.ckg.ui.message.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.api.FileRequestBody;
import com.quadevo.base.api.IFileProgess;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.FileUploadDataBean;
import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileMD5;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.luban.Luban;
import com.zalralix.ckg.utils.CommonVar;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于大文件上传的分片
 * 小图片压缩后缓存上传一次请求
 */
public class UploadFileTask {

    private Context context;
    /**
     * Source path read by compressWithRx, uploadFileMD5() and createUploadFile; the File-taking
     * uploadFileMD5 overwrites it with that file's path, so later error and result beans refer to
     * the compressed copy rather than the original.
     */
    public String filePath;
    /**
     * Loop condition of createUploadFile; cancelHttp clears it so the chunk loop stops starting
     * new chunks.
     */
    private boolean isUpload = true;
    /**
     * 上传文件的名称 不带后缀名
     */
    public String fileName;
    /**
     * 上传文件的MD5
     */
    public String fileMD5;
    /**
     * Passed as the chunk number to notifyProgress by the single-request upload; nothing in this
     * class assigns it, because the chunk methods use their own upNumber parameter.
     */
    int upNumber = 0;
    /**
     * 保存文件的成功数量
     */
    public Map<String, Integer> fileMap = new HashMap<>();
    /**
     * 文件的后缀名
     */
    String ext;
    /**
     * 该文件正在进行网络连接的数量
     */
    int httpCount = 0;
    /**
     * Supplied by the caller and shared with each UploadUtils instance; the chunk requests are
     * added to it directly, and cancelHttp clears it.
     */
    private RxManager mRxManager;

    /**
     * Only stores the collaborators; the file to upload is supplied later through filePath,
     * setFile or the File argument of uploadFileMD5.
     */
    public UploadFileTask(RxManager rxManager, Context context) {
        this.context = context;
        mRxManager = rxManager;
    }


    /**
     * Uploads filePath unchanged in one request under the form name "pic". Unlike the overload it
     * does not store fileMD5 and its progress callback is empty. On error it drops the manager's
     * entry for the MD5 and marks the upload failed; on success it records chunk number 0, builds
     * a result bean from the server's size, URL and id, stamps the creation time and notifies
     * success.
     */
    public void uploadFileMD5() {
        final File file = new File(filePath);
        final String name = file.getName();
        String md5 = FileMD5.getFileMD5(file);
        final String md5Name = md5;
        final long size = file.length();
        UploadUtils uploadUtils = new UploadUtils(context, mRxManager);

        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No server data exists on failure, so the bean uses trunkCount 0 and the local
                // file length.
                FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, md5Name, 0, size, "0");
                FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                FileUploadManager.getInstance().setFileUploadError(fileGroupDataBean);
            }

            @Override
            public void onNext(UpdateDataBean upLoadFileResultDataInfo) {
                FileUploadManager.getInstance().setFileUploadNumber(md5Name, 0);
                Mylog.i("searchOrganization------OkHttp-----合并文件");
                // trunkCount 1 marks the whole file as one finished piece; the size comes from the
                // server response, not the local length.
                FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, md5Name, 1, upLoadFileResultDataInfo.size, "0");
                fileGroupDataBean.url = upLoadFileResultDataInfo.webPathUrl;
                if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                    fileGroupDataBean.storageId = upLoadFileResultDataInfo.id;
                }
                // Seconds since the epoch, not milliseconds.
                fileGroupDataBean.created = System.currentTimeMillis() / 1000;
                fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                FileUploadManager.getInstance().notifyUploadResult(fileGroupDataBean, true, "");
            }
        });
        uploadUtils.setIFileProgess(new IFileProgess() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {

            }
        });
        uploadUtils.uploadFile(file, "pic", name);
    }

    /**
     * Uploads a given file, either the compressed copy or a small original, in one request. It
     * first rebinds filePath and fileMD5 to that file, so result beans, the manager's MD5 key and
     * progress updates all refer to it. When isDelete is true the file is removed only after a
     * successful response; on error it stays on disk.
     */
    public void uploadFileMD5(final File file1, final boolean isDelete) {
        String md5 = FileMD5.getFileMD5(file1);
        filePath = file1.getAbsolutePath();
        fileMD5 = md5;
        final String md5Name = md5;
        final String name = file1.getName();
        final long size = file1.length();
        UploadUtils uploadUtils = new UploadUtils(context, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, md5Name, 0, size, "0");
                FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                FileUploadManager.getInstance().setFileUploadError(fileGroupDataBean);
            }

            @Override
            public void onNext(UpdateDataBean upLoadFileResultDataInfo) {
                if (isDelete) {
                    file1.delete();
                }
                FileUploadManager.getInstance().setFileUploadNumber(md5Name, 0);
                Mylog.i("searchOrganization------OkHttp-----合并文件");
                FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, md5Name, 1, upLoadFileResultDataInfo.size, "0");
                fileGroupDataBean.url = upLoadFileResultDataInfo.webPathUrl;
                if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                    fileGroupDataBean.storageId = upLoadFileResultDataInfo.id;
                }
                fileGroupDataBean.created = System.currentTimeMillis() / 1000;
                fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                FileUploadManager.getInstance().notifyUploadResult(fileGroupDataBean, true, "");
            }
        });
        uploadUtils.setIFileProgess(new IFileProgess() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // Progress is keyed by the MD5 and passes the upNumber field as the chunk number.
                notifyProgress(md5Name, upNumber, bytesWritten, contentLength);
            }
        });
        uploadUtils.uploadFile(file1, "pic", name);
    }

    /**
     * Sets filePath, computes its MD5, and takes fileName as the text between the last '/' and the
     * last '.': "/sd/img/a.b.jpg" gives "a.b". A path with no '.' after its last '/' makes
     * substring throw, because last_index is then -1 or below start_index + 1.
     */
    public void setFile(String path) {
        this.filePath = path;
        this.fileMD5 = FileMD5.getFileMD5(path);
        int start_index = path.lastIndexOf("/");
        int last_index = path.lastIndexOf(".");
        this.fileName = path.substring(start_index + 1, last_index);
    }


    /**
     * 1024 *1024
     */
    private static final int UPLOAD_SIZE_VALUE = 1048576;

    /**
     * 上传文件分拆包上传
     *
     * @param isDelete
     * @throws IOException
     */
    private void createUploadFile(final boolean isDelete) throws IOException {
        // Works out the chunk count, loads or creates the resume record for this MD5 and user,
        // then walks chunk numbers 1..count, sending at most one chunk at a time.
        final File file = new File(this.filePath);
        final long size = file.length();
        // Size divided by 1 MiB, rounded up: a 2,500,000-byte file gives 2.38, so 3 chunks, the
        // last holding the remainder.
        double isSize = Math.ceil(size / (double) UPLOAD_SIZE_VALUE); //方法返回>=该参数的最小整数:
        int count = (int) isSize; //总共次数
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        // Resume record looked up by MD5 and uid; its successNumStr holds finished chunk numbers
        // separated by commas, which the loop below compares as strings.
        FileUploadInfo fileUploadInfo = SQLiteDBService.getInstance().getFileUpload(fileMD5, uid);
        if (fileUploadInfo == null) {
            fileUploadInfo = new FileUploadInfo();
            fileUploadInfo.fileSize = size;
            fileUploadInfo.count = count;
            fileUploadInfo.fileMd5 = fileMD5;
            fileUploadInfo.filePath = filePath;
            fileUploadInfo.uid = CommonVar.getInstance().getPerferceMap().get("uid");
        } else if (fileUploadInfo != null && fileUploadInfo.count == fileUploadInfo.successNum) {
            fileUploadInfo.successNum = 0;
            fileUploadInfo.successNumStr = null;
        }

        //建立上传文件的状态库
        FileUploadManager.getInstance().setFileUploadInfo(fileUploadInfo);

        //保存上传文件的成功序号列表
        fileMap.put(fileMD5, fileUploadInfo.successNum);
        // 1-based chunk number; the last chunk is number count.
        int i = 1;
        // Spins until i passes count or cancelHttp clears isUpload. httpCount acts as a one-slot
        // gate: a chunk starts only when no request is outstanding, and every success or error
        // callback decrements it, which lets the loop move on.
        while (isUpload) {
            if (this.httpCount < 1) {
                httpCount++;
                if (fileUploadInfo.successNumStr != null) {
                    //获取包裹列表
                    List<String> stringList = Arrays.asList(fileUploadInfo.successNumStr.split(","));
                    // Chunks already listed in the resume record are skipped, and the increment
                    // taken above is undone because no request was sent.
                    if (!stringList.contains("" + i)) {
                        //最后一次 ，生成最后一个包裹
                        File splitFile;
                        // Only chunk number count is created with the true flag; uploadFileChunk
                        // also routes that chunk to uploadCloudLastFile.
                        if (i != count) {
                            //创建包裹分批次
                            splitFile = FileUtils.createSpiltFile(file, i, false, fileMD5);
                        } else {
                            //创建最后一个包裹
                            splitFile = FileUtils.createSpiltFile(file, i, true, fileMD5);
                        }
                        uploadFileChunk(filePath, fileMD5, splitFile, count, i, size);
                    } else {
                        httpCount--;
                    }
                    i++;
                } else {
                    //最后一次 ，生成最后一个包裹
                    File splitFile;
                    if (i != count) {
                        //创建包裹分批次
                        splitFile = FileUtils.createSpiltFile(file, i, false, fileMD5);
                    } else {
                        //创建最后一个包裹
                        splitFile = FileUtils.createSpiltFile(file, i, true, fileMD5);
                    }
                    uploadFileChunk(filePath, fileMD5, splitFile, count, i, size);
                    i++;
                }
            }
            // Checked on every pass, so the loop ends once the last chunk has been started, not
            // once its response has arrived.
            if (i > count) {
                break;
            }
        }
        //上传完成后是否删除压缩文件
        if (isDelete) {
            file.delete();
        }

    }

    /**
     * 文件分片上传
     *
     * @param filePath
     * @param fileMD5
     * @param file     拆包后文件的路径
     * @param count    总包数
     * @param upNumber 当前上传文件在总数中的位置
     */
    private void uploadFileChunk(final String filePath, final String fileMD5, final File file, final int count, final int upNumber, final long fileSize) {
        // The final chunk goes through uploadCloudLastFile with act "join", whose response carries
        // the stored file's URL and ids; every other chunk is sent here with act "upload".
        if (count == upNumber) {
            //最后一个包，单独处理
            uploadCloudLastFile(filePath, fileMD5, file, count, upNumber, fileSize, "0", "join", null, 0, "0");
            return;
        }
        // exts is the text after the last '.', name the text between the last '/' and the last
        // '.': "/x/report.v2.pdf" gives "pdf" and "report.v2".
        String exts = filePath.substring(filePath.lastIndexOf(".") + 1);
        String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        // 通过MediaType封装类创建对象，并且指定返回表单数据传输方式
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", NetParameterUtils.getUid(context))
                .addFormDataPart("md5", fileMD5)
                .addFormDataPart("act", "upload")
                .addFormDataPart("trunkCount", count + "")
                .addFormDataPart("trunkId", upNumber + "")
                .addFormDataPart("groupName", "common")
                .addFormDataPart("name", name)
                .addFormDataPart("size", fileSize + "")
                .addFormDataPart("ext", exts);
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json;charset=UTF-8");
        header.put("X-HB-Client-Type", "ayb-android");
        header.put("Accept", "application/json");
        // 单独构建FileRequestBody进行进度监听
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // Wrapping the chunk body in FileRequestBody reports the bytes written for this chunk to
        // notifyProgress, keyed by the MD5.
        builder.addFormDataPart("file", "file", new FileRequestBody(requestBodyFile,
                (bytesWritten, contentLength) -> {
                    //进度回调
                    notifyProgress(fileMD5, upNumber, bytesWritten, contentLength);
                }));

        // 通过这个方法，可以获取到即将进行网络请求的FormData
        List<MultipartBody.Part> parts = builder.build().parts();
        // The listener given to getFileUploadJsonApi is empty; progress comes from the
        // FileRequestBody above.
        mRxManager.add(NetWorks.getInstance().getFileUploadJsonApi((bytesWritten, contentLength) -> {

        }).uploadJavaFormFile(parts)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed chunk marks the whole file as failed and frees the gate; the
                        // loop in createUploadFile still goes on to the next chunk unless
                        // cancelHttp has run.
                        Log.e("uploadCloudFile", "onError", e);
                        //任务直接失败，需要重新拆分重新上传
                        FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, fileMD5, 0, fileSize, "0");
                        FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                        FileUploadManager.getInstance().setFileUploadError(fileGroupDataBean);

                        httpCount--;
                    }

                    @Override
                    public void onNext(BaseBean<String> fileJavaUploadDataBaseBean) {
                        // Result 2 means this chunk was accepted; the last chunk is checked for
                        // result 1 in uploadCloudLastFile.
                        if (fileJavaUploadDataBaseBean.result == 2) {
                            //成功，保存上传完成的序列
                            int successNum = upNumber;
                            //设置上传的进度
                            FileUploadManager.getInstance().setFileUploadNumber(fileMD5, successNum);
                            httpCount--;
                            // fileMap counts successful chunks per MD5, starting from the resumed
                            // successNum; uploadCloudLastFile compares this count with count to
                            // decide the file is complete. get unboxes, so the entry put in
                            // createUploadFile must already exist.
                            int number = fileMap.get(fileMD5) + 1;
                            fileMap.put(fileMD5, number);
                        } else {
                            //任务直接失败，需要重新拆分重新上传
                            httpCount--;
                            Mylog.i("searchOrganization------OkHttp-----uploadFileChunk");
                            FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, fileMD5, 0, fileSize, "0");
                            FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                            FileUploadManager.getInstance().setFileUploadError(fileGroupDataBean);
                        }
                    }
                }));
    }

    /**
     * 上传分片-上传最后一片文件
     */
    private void uploadCloudLastFile(String filePath, String fileMD5, File file,
                                     int count, final int upNumber, long fileSize, String dirId, String act, Message message, int isGroup, String groupName) {
        // Builds the same form as uploadFileChunk but with the caller's act ("join" from
        // uploadFileChunk) and posts it to the last-file endpoint, whose response body carries the
        // URL and storage ids.
        String exts = filePath.substring(filePath.lastIndexOf(".") + 1);
        String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        // 通过MediaType封装类创建对象，并且指定返回表单数据传输方式
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", NetParameterUtils.getUid(context))
                .addFormDataPart("md5", fileMD5)
                .addFormDataPart("act", act)
                .addFormDataPart("trunkCount", count + "")
                .addFormDataPart("trunkId", upNumber + "")
                .addFormDataPart("groupName", "common")
                .addFormDataPart("name", name)
                .addFormDataPart("size", fileSize + "")
                .addFormDataPart("ext", exts);

        NetJsonParameterUtils.upTrunkFile(context, fileMD5, act, count + "", exts, "common", fileSize + "", name, upNumber + "");

        // 单独构建FileRequestBody进行进度监听
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        builder.addFormDataPart("file", "file", new FileRequestBody(requestBodyFile,
                (bytesWritten, contentLength) -> {
                    //进度回调
                    notifyProgress(fileMD5, upNumber, bytesWritten, contentLength);
                }));

        // 通过这个方法，可以获取到即将进行网络请求的FormData
        List<MultipartBody.Part> parts = builder.build().parts();
        mRxManager.add(NetWorks.getInstance().getFileUploadJsonApi((bytesWritten, contentLength) -> {

        }).uploadJavaFormLastFile(parts)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileUploadDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure beans here use the dirId parameter, which uploadFileChunk passes
                        // as "0".
                        Log.e("uploadCloudFile", "onError", e);
                        FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, fileMD5, 0, fileSize, dirId);
                        FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                        FileUploadManager.getInstance().setFileUploadError(fileGroupDataBean);
                        httpCount--;
                    }

                    @Override
                    public void onNext(BaseBean<FileUploadDataBean> fileUploadBaseBean) {

                        // Success is reported only when the count of good chunks reaches count:
                        // with 3 chunks, successNum 1 resumed and chunk 2 accepted, the count
                        // becomes 3 and the result is sent. If an earlier chunk failed, the count
                        // stays below count and only the chunk number is recorded.
                        if (fileUploadBaseBean.result == 1) {
                            httpCount--;
                            int number = fileMap.get(fileMD5) + 1;
                            fileMap.put(fileMD5, number);
                            FileUploadManager.getInstance().setFileUploadNumber(fileMD5, upNumber);
                            if (number >= count) {
                                Mylog.i("11111uploadFileChunk------OkHttp-----合并文件");
                                // Unlike the single-request path, trunkCount here is the real
                                // chunk total.
                                final FileGroupDataBean file = createFileDataBean(filePath, fileMD5, count, fileSize, "0");
                                file.url = fileUploadBaseBean.data.webPathUrl;
                                // Takes storage_id, falling back to storageId, then to id below,
                                // whichever is first non-empty.
                                file.storageId = TextUtils.isEmpty(fileUploadBaseBean.data.storage_id) ? fileUploadBaseBean.data.storageId : fileUploadBaseBean.data.storage_id;
                                if (TextUtils.isEmpty(file.storageId)) {
                                    file.storageId = fileUploadBaseBean.data.id;
                                }
                                file.type = FileUtils.getFileType(file.ext);
                                file.created = System.currentTimeMillis() / 1000;
                                FileUploadManager.getInstance().notifyUploadResult(file, true, "");

                            }
                        } else {
                            httpCount--;
                            Mylog.i("searchOrganization------OkHttp-----uploadFileChunk");
                            FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, fileMD5, 0, fileSize, dirId);
                            FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                            FileUploadManager.getInstance().setFileUploadError(fileGroupDataBean);
                        }
                    }
                }));
    }




    /**
     * 进度通知
     *
     * @param number
     * @param bytesWritten
     * @param contentLength
     */
    private void notifyProgress(String md5Name, int number, long bytesWritten, long contentLength) {
        // Forwards the written byte count to the manager with the MD5 as both key arguments.
        FileUploadManager.getInstance().setUploadProgress(md5Name, md5Name, bytesWritten, number - number);
    }

    /**
     * Builds the bean used for both success and failure notifications. An empty or null recDirId
     * becomes "0", the top level. name and ext come from the last '/' and '.', so "/a/b/photo.JPG"
     * gives "photo" and "JPG"; a path with no '.' after its last '/' throws.
     */
    public FileGroupDataBean createFileDataBean(String path, String md5, int trunkCount, long size, String recDirId) {
        FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
        fileGroupDataBean.filePath = path;
        fileGroupDataBean.fileMD5 = md5;
        fileGroupDataBean.trunkCount = trunkCount;
        fileGroupDataBean.size = size;
        //添加到最外层
        if (TextUtils.isEmpty(recDirId)) {
            fileGroupDataBean.dirId = "0";
        } else {
            fileGroupDataBean.dirId = recDirId;
        }
        int start_index = path.lastIndexOf("/");
        int last_index = path.lastIndexOf(".");
        String fileName = path.substring(start_index + 1, last_index);
        fileGroupDataBean.name = fileName;
        fileGroupDataBean.ext = path.substring(path.lastIndexOf(".") + 1);
        fileGroupDataBean.type = StringUtils.getFileType(fileGroupDataBean.ext);
        return fileGroupDataBean;
    }

    /**
     * Stops the chunk loop and clears the RxManager that the chunk requests were added to; the
     * manager comes from the caller, so clearing it affects anything else that shares it.
     */
    public void cancelHttp() {
        isUpload = false;
        if (null != mRxManager) {
            mRxManager.clear();
        }
    }

    /**
     * Reports the current file as failed without any request; the bean carries only MD5, path,
     * fileName (set by setFile) and the top-level dirId.
     */
    public void removeHttp() {
        FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
        fileGroupDataBean.fileMD5 = fileMD5;
        fileGroupDataBean.filePath = filePath;
        fileGroupDataBean.name = fileName;
        fileGroupDataBean.dirId = "0";
        FileUploadManager.getInstance().notifyUploadResult(fileGroupDataBean, false, "");
    }

    public void compressWithRx() {
        ext = this.filePath.substring(this.filePath.lastIndexOf(".") + 1);
        String path = this.filePath.toLowerCase();
        // This test uses the original case, so "A.GIF" falls through, but still reaches
        // uploadFileMD5() through the final else. The checks use contains rather than endsWith, so
        // "/p/a.png.txt" is treated as an image.
        if (filePath.contains(".gif")) {
            //gif 直接上传
            this.uploadFileMD5();
        } else if (path.contains(".png") || path.contains(".jpg")) {
            File file = new File(filePath);
            // A missing image ends here without any failure notification.
            if (!file.exists()) {
                return;
            }
            long size = file.length();
            // 300 * 1024 = 307,200 bytes; smaller images are sent as they are and are not deleted.
            if (size < 300 * 1024) {
                //文件小于300k才进入,这里不删除文件
                this.uploadFileMD5(file, false);
            } else {
                // Compression runs on the io scheduler and the compressed file arrives on the main
                // thread, which uploads it through the overload with isDelete true.
                Luban.get(context).load(file).putGear(3).asObservable().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            Mylog.i("avatarUpload图片上传文件为doOnError");
                            throwable.printStackTrace();
                        })
                        .onErrorResumeNext(throwable -> {
                            // On compression failure the error is logged, the manager's entry for
                            // the original file's MD5 is dropped and a failure result is sent,
                            // then the stream completes empty, so the upload subscriber never
                            // runs.
                            Mylog.i("avatarUpload图片上传文件为onErrorResumeNext");
                            FileGroupDataBean fileGroupDataBean = createFileDataBean(filePath, FileMD5.getFileMD5(file), 0, size, "0");
                            FileUploadManager.getInstance().removeFileUploadBean(fileGroupDataBean.fileMD5);
                            FileUploadManager.getInstance().notifyUploadResult(fileGroupDataBean, false, "");
                            return Observable.empty();
                        })
                        .subscribe((compressFile) -> UploadFileTask.this.uploadFileMD5(compressFile, true));
            }
        } else {
            //非图片文件直接上传
            this.uploadFileMD5();
        }
    }
}
