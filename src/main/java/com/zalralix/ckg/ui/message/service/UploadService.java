/*
 * Runs as a started service that uploads files chosen for chat messages, cloud folders and group
 * folders, registers each uploaded file with the server, and sends the chat message over XMPP.
 * onStartCommand dispatches on the intent's "type" code: images may be compressed, videos may be
 * re-encoded with their cover uploaded first, and other files go straight to upload. Each upload
 * goes through its own UploadUtils instance. Progress goes to ObservableUpload keyed by message
 * id, and results and errors go to FileUploadManager keyed by file MD5. After a successful upload,
 * disposeFile routes on the same type code to the matching save request and to sendMessage, which
 * logs in to XMPP first when needed. All save requests share mRxManager, and onDestroy clears it.
 */
package com.zalralix.ckg.ui.message.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.api.IFileProgess;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.file.FileMsgSaveBean;
import com.quadevo.common.bean.file.FileUploadBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.LoginUtils;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileMD5;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.utilslibrary.video.VideoCompress;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.luban.Luban;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Callers start it with one Intent per batch, and each start adds new uploads without cancelling
 * uploads already running from earlier starts.
 */
public class UploadService extends Service {


    /**
     * This is the progress sink shared by all uploads. onStart assigns it, and the default
     * onStartCommand calls onStart only after this class has dispatched the uploads, so the
     * progress callbacks also fetch the singleton when this field is still null.
     */
    private ObservableUpload observableUpload;
    /**
     * This is the byte threshold for compressing non-GIF images: 300 * 1024 = 307200 bytes. A 250
     * KB photo uploads unchanged, and a 400 KB one goes through Luban unless the sender chose
     * original quality.
     */
    private int maxSize = 300 * 1024;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is used only through started intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        observableUpload = ObservableUpload.getInstance();
        super.onStart(intent, startId);
    }

    /**
     * Holds the path list of the latest type 8 or 9 start. Each such start overwrites it, and the
     * loop reads it right away, so uploads already running keep their own paths.
     */
    private List<String> filePathList;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The null check covers a restart by the system without an intent, which the default
        // sticky return value allows; nothing is uploaded in that case.
        if (intent != null) {
            // A missing "type" extra reads as 0, which takes the image-list branch.
            int type = intent.getIntExtra("type", 0);
            // Code 7 and every unlisted code share one branch, so an unknown type is handled as a
            // single file attached to the Message extra.
            switch (type) {
                case 6: //聊天中发送的文件
                    Message fileMessage = (Message) intent.getSerializableExtra("message");
                    // Uploads the message's local file with dirId "0" and no gid. disposeFile
                    // later saves it as a chat file and sends the message.
                    uploadCloudFileMD5(fileMessage.link_location, "0", type, null, fileMessage);
                    break;
                case 7: //发送的文件
                default:
                    Message message = (Message) intent.getSerializableExtra("message");
                    // Uses the same upload as case 6. The type passed along makes disposeFile send
                    // the message and then store the file in the message's group.
                    uploadCloudFileMD5(message.link_location, "0", type, null, message);
                    break;
                case 8://上传云文件
                    filePathList = intent.getStringArrayListExtra("filePathList");
                    String dirId = intent.getStringExtra("dirId");

                    // Requires a filePathList extra. Each non-empty path starts its own
                    // independent upload.
                    for (String filePath : filePathList) {
                        if (!TextUtil.isEmpty(filePath)) {
                            // No Message is attached, so no progress is published, disposeFile
                            // skips its broadcast, and the file is saved into the cloud folder
                            // dirId.
                            uploadCloudFileMD5(filePath, dirId, type, null, null);
                        }
                    }
                    break;
                case 9://上传群文件
                    filePathList = intent.getStringArrayListExtra("filePathList");
                    String fileDirID = intent.getStringExtra("dirId");
                    String gid = intent.getStringExtra("gid");
                    for (String filePath : filePathList) {
                        if (!TextUtil.isEmpty(filePath)) {
                            // gid travels through the upload and the disposeFile call to
                            // uploadGroupFile, together with fileDirID.
                            uploadCloudFileMD5(filePath, fileDirID, type, gid, null);
                        }
                    }
                    break;
                case 0://图片
                case 1://图片
                    //文件压缩。
                    List<Message> fileList = (List<Message>) intent.getSerializableExtra("message");
                    if (fileList != null) {
                        for (Message imgMessage : fileList) {
                            if (imgMessage != null){
                                // isOriginalSend defaults to false. When true, it bypasses
                                // compression whatever the file size.
                                compressWithRxMsg(imgMessage,type,intent.getBooleanExtra("isOriginalSend",false));
                            }
                        }
                    }
                    break;
                case 4: // 视频
                case 5: // 视频
                    //视频压缩
                    compressVideo((Message) intent.getSerializableExtra("message"), type);
                    break;
            }
        }

        // super.onStartCommand also calls onStart, which is where observableUpload gets assigned.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Uploads one file by path and, on success, builds a FileGroupDataBean and passes it to
     * disposeFile. It serves plain files and, after their cover, videos. The MD5 is computed
     * synchronously before the upload starts and is the key FileUploadManager uses for counters
     * and errors. message is null for cloud and group folder uploads, and then no progress is
     * published.
     */
    private void uploadCloudFileMD5(final String filePath, final String dirId, final int type, final String gid, final Message message) {
        final File file = new File(filePath);
        final String fileName = file.getName();
        final String fileMD5 = FileMD5.getFileMD5(file);
        final UploadUtils uploadUtils = new UploadUtils(UploadService.this, mRxManager);
        final long fileLength = file.length();
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure, a bean is built with chunk count 0 and the local size, so
                // FileUploadManager can drop the MD5's pending entry and record the error. The
                // chat message itself is not marked failed here.
                FileGroupDataBean dataBean = createFileDataBean(filePath, fileMD5, 0, fileLength, dirId);
                FileUploadManager.getInstance().removeFileUploadBean(dataBean.fileMD5);
                FileUploadManager.getInstance().setFileUploadError(dataBean);
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                // Resets the MD5's upload counter to 0 before the result is processed.
                FileUploadManager.getInstance().setFileUploadNumber(fileMD5, 0);
                Mylog.i("searchOrganization------OkHttp-----合并文件");
                // On success, the bean uses chunk count 1 and the size reported by the server
                // rather than the local length.
                FileGroupDataBean dataBean = createFileDataBean(filePath, fileMD5, 1, updateDataBean.size, dirId);
                dataBean.url = updateDataBean.webPathUrl;
                // createFileDataBean never assigns storageId, so the server's id fills it here.
                // disposeFile and all the save requests rely on it.
                if (TextUtils.isEmpty(dataBean.storageId)) {
                    dataBean.storageId = updateDataBean.id;
                }
                // created is stored in whole seconds, so for example 1,234,567 ms becomes 1234.
                dataBean.created = System.currentTimeMillis() / 1000;
                disposeFile(dataBean, type, message, gid);
            }
        });

        uploadUtils.setIFileProgess(new IFileProgess() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {

                if (observableUpload != null && message != null) {
                    // The percent comes from long arithmetic before the int cast, so 512 of 2048
                    // bytes gives 25. The message id ties the value to one chat entry.
                    observableUpload.notifyObservers((int) (bytesWritten * 100 / contentLength), message.getMsgId());
                } else {
                    // A null message also lands in this branch. So folder uploads never publish
                    // progress, and a tick that arrives before the singleton is fetched is
                    // dropped.
                    observableUpload = ObservableUpload.getInstance();
                }
            }
        });
        uploadUtils.uploadFile(file, "pic", fileName);
    }

    /**
     * Registers an uploaded file in the user's cloud folder dirId, sending the storage id and name
     * as combined by StringUtils.getUploadHumpStr. io_main runs the request off the main thread
     * and delivers the result on it.
     */
    private void saveUploadCloudFile(final FileGroupDataBean dataBean) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveCloud(NetJsonParameterUtils.uploadCloudFile(this, StringUtils.getUploadHumpStr(dataBean.storageId, dataBean.name), dataBean.dirId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())//
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("UploadCloud", "onError", e);
                        // A network error reports failure with an empty message text.
                        FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                    }

                    @Override
                    public void onNext(BaseBean<String> fileBean) {

                        // result 1 is the success flag. Any other value reports failure and passes
                        // along the server's message text.
                        if (fileBean.result == 1) {
                            // createFileDataBean stores the name without its extension, so
                            // "report" with ext "pdf" becomes "report.pdf" before the local record
                            // is written. An empty ext leaves the name unchanged.
                            if (!TextUtils.isEmpty(dataBean.ext) && !dataBean.name.contains("." + dataBean.ext)) {
                                dataBean.name = dataBean.name+"."+dataBean.ext;
                            }
                            SQLiteDBService.getInstance().saveFileInfo(dataBean);
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, true, fileBean.message);
                        } else {
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, false, fileBean.message);
                        }
                    }
                }));
    }

    /**
     * Uploads an image or a video's cover, then continues by type: a cover upload goes on to the
     * video itself, and an image upload goes to disposeFile. path is the original location and
     * keys the MD5 even when file is a compressed copy, so repeated sends of one source share a
     * FileUploadInfo record. dirId and gid are used only for the error bean and the video
     * follow-up.
     */
    private void uploadImage(final String path, File file, final String dirId, final String gid, final Message message, final int type) {

        //上传
        final long fileLength = file.length();
        final String fileMD5 = FileMD5.getFileMD5(path);
        String userId = CommonVar.getInstance().getPerferceMap().get("uid");
        // Looks up an earlier upload record for this MD5 and user. When none exists, a new one
        // starts at count 1 with the local size and path.
        FileUploadInfo fileUploadInfo = SQLiteDBService.getInstance().getFileUpload(fileMD5, userId);
        if (fileUploadInfo == null) {
            fileUploadInfo = new FileUploadInfo();
            fileUploadInfo.fileSize = fileLength;
            fileUploadInfo.count = 1;
            fileUploadInfo.fileMd5 = fileMD5;
            fileUploadInfo.filePath = path;
            fileUploadInfo.uid = CommonVar.getInstance().getPerferceMap().get("uid");
        }
        FileUploadManager.getInstance().setFileUploadInfo(fileUploadInfo);
        // Stores the record's successNum under the MD5. An existing record brings its saved value,
        // and a new one brings its default.
        fileMap.put(fileMD5, fileUploadInfo.successNum);
        String fileName;

        // The server-side name is the current time in milliseconds plus ".gif" when the path
        // contains ".gif", and ".png" otherwise. A .jpg photo therefore still gets a .png name.
        if (path.contains(".gif")) {
            fileName = System.currentTimeMillis() + ".gif";
        } else {
            fileName = System.currentTimeMillis() + ".png";
        }

        final UploadUtils uploadUtils = new UploadUtils(UploadService.this, mRxManager);

        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // dirId is null for video covers, and createFileDataBean turns that into "0".
                FileGroupDataBean dataBean = createFileDataBean(path, fileMD5, 0, fileLength, dirId);
                FileUploadManager.getInstance().removeFileUploadBean(dataBean.fileMD5);
                FileUploadManager.getInstance().setFileUploadError(dataBean);
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                FileUploadManager.getInstance().setFileUploadNumber(fileMD5, 0);
                Mylog.i("searchOrganization------OkHttp-----合并文件 type " + type);
                // For a video cover, the cover URL is kept in string2ImageCode and the video at
                // link_location is uploaded next under the same type, so disposeFile ends up with
                // both URLs.
                if (type == 4 || type == 5) {
                    message.string2ImageCode = updateDataBean.webPathUrl;
                    uploadCloudFileMD5(message.link_location, dirId, type, gid, message);
                } else if (type == 0 || type == 1) {
                    // Images need no save request. disposeFile receives a null bean and takes the
                    // link from message.link.
                    message.link = updateDataBean.webPathUrl;
                    disposeFile(null, type, message, gid);
                }
            }
        });

        uploadUtils.setIFileProgess(new IFileProgess() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                if (observableUpload != null && message != null) {
                    observableUpload.notifyObservers((int) (bytesWritten * 100 / contentLength), message.getMsgId());
                } else {
                    observableUpload = ObservableUpload.getInstance();
                }

            }
        });
        uploadUtils.uploadFile(file, "pic", fileName);
    }

    /**
     * Maps each file MD5 to the successNum from its FileUploadInfo. uploadImage fills it, and this
     * class never removes entries.
     */
    public Map<String, Integer> fileMap = new HashMap<>();

    int httpCount = 0;
    /**
     * Shared by every save request and handed to each UploadUtils instance, so onDestroy clears
     * them all together.
     */
    private RxManager mRxManager = new RxManager();

    /**
     * Re-encodes a video before upload when it is larger than 50 * 1024 * 1024 = 52428800 bytes or
     * when isEncodeVideo is set. A 60 MB clip is compressed into a new .mp4 in the video cache
     * directory, while a 20 MB clip without the flag uploads as it is. In every case the cover at
     * video_image_location is uploaded first, and the cover's success starts the video upload.
     */
    public void compressVideo(final Message message, final int type) {
        final String path = FileCacheUtil.getInstance().getVideoCacheDir() + "/" + FileCacheUtil.getInstance().generateFileName(".mp4");
        if (new File(message.link_location).length() > 50 * 1024 * 1024 || message.isEncodeVideo) {
            VideoCompress.compressVideoLow(message.link_location, path, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    Mylog.i("compressVideo=======onStart");
                }

                @Override
                public void onSuccess() {
                    Mylog.i("compressVideo=======onSuccess");
                    File video = new File(path);
                    if (video.exists() && video.isFile()) {
                        // link_location switches to the compressed output only if that file
                        // exists, so the later video upload reads whichever file is present.
                        message.link_location = path;
                    }
                    uploadImage(message.video_image_location, new File(message.video_image_location), null, null, message, type);
                }

                @Override
                public void onFail() {
                    Mylog.i("compressVideo=======onFail");
                    // When compression fails, the flow still continues, and the original video at
                    // link_location is what gets uploaded.
                    uploadImage(message.video_image_location, new File(message.video_image_location), null, null, message, type);
                }

                @Override
                public void onProgress(float percent) {
                }
            });
        } else {
            uploadImage(message.video_image_location, new File(message.video_image_location), null, null, message, type);
        }
    }

    /**
     * Marks the message as not sent in the local database and broadcasts "message_no_send" with
     * its id. A null message does nothing.
     */
    public void sendMessageError(Message message) {

        if (message != null) {
            SQLiteDBService.getInstance().setChatMsgIsSendSuccess(message.getMsgId(), 1, -1, 0);

            Intent intent = new Intent("message_no_send");
            intent.putExtra("message_id", message.getMsgId());
            sendBroadcast(intent);
        }
    }

    private void notifyProgress(String fileMd5, Message message, int number, long bytesWritten, long contentLength) {
        if (message != null) {
            FileUploadManager.getInstance().setUploadProgress(message.getMsgId(), fileMd5, bytesWritten, number - number);
        }
    }


    /**
     * 构建上传文件的数据
     */
    public FileGroupDataBean createFileDataBean(String path, String fileMD5, int count, long fileSize, String dirId) {
        // For example, "/sdcard/Download/report.v2.pdf" gives name "report.v2" and ext "pdf". A
        // last path segment without a dot is the whole name with an empty ext, "README" gives
        // name "README" and ext "". A null or empty dirId becomes "0".
        FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
        fileGroupDataBean.filePath = path;
        fileGroupDataBean.fileMD5 = fileMD5;
        fileGroupDataBean.trunkCount = count;
        fileGroupDataBean.size = fileSize;
        if (TextUtils.isEmpty(dirId)) {
            fileGroupDataBean.dirId = "0";
        } else {
            fileGroupDataBean.dirId = dirId;
        }
        // A dot counts only if it comes after the last slash. So "/sdcard/my.dir/notes" yields
        // name "notes" with no ext, rather than splitting at the folder's dot.
        int dot = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
        fileGroupDataBean.name = path.substring(path.lastIndexOf("/") + 1, dot);
        fileGroupDataBean.ext = dot < path.length() ? path.substring(dot + 1) : "";
        fileGroupDataBean.type = StringUtils.getFileType(fileGroupDataBean.ext);
        return fileGroupDataBean;
    }


    /**
     * 上传到群文件夹
     */
    private void uploadGroupFile(final FileGroupDataBean dataBean, final String gid, String dirId) {
        // Registers an uploaded file in a group folder. bean.name is copied before the extension
        // is appended, so the request carries the bare name, such as "report", while dataBean.name
        // becomes "report.pdf" for the local record and the result callbacks.
        FileUploadBean bean = new FileUploadBean();
        bean.storageId = dataBean.storageId;
        bean.name = dataBean.name;

        // contains is true for an empty ext, so a name without an extension is left unchanged.
        if (!dataBean.name.contains(dataBean.ext)) {
            dataBean.name = dataBean.name + "." + dataBean.ext;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException from put is only logged, and the request is still sent with whatever
            // the array holds.
            jsonObject.put("storageId", dataBean.storageId);
            jsonObject.put("name", bean.name);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent to folder dirId of group gid. Type 7 sends pass "0", and group-folder uploads pass
        // the chosen folder.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveGroupFile(NetJsonParameterUtils.uplpadGroupFile(this, jsonArray, dirId, gid))
                .compose(RxSchedulerHelper.<BaseBean<Map<String, FileMsgSaveBean>>>io_main())//
                .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("uplpadGroupFile", "onError", e);
                        FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                    }

                    @Override
                    public void onNext(BaseBean<Map<String, FileMsgSaveBean>> fileBean) {

                        if (fileBean.result == 1) {
                            if (!TextUtils.isEmpty(dataBean.ext) && !dataBean.name.contains("." + dataBean.ext)) {
                                dataBean.name = dataBean.name+"."+dataBean.ext;
                            }
                            // The group id is written into the bean only on success, just before
                            // the local record is saved.
                            dataBean.gid = gid;
                            SQLiteDBService.getInstance().saveFileInfo(dataBean);

                            FileUploadManager.getInstance().notifyUploadResult(dataBean, true, "");
                        } else {
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                        }

                    }
                }));
    }

    /**
     * 保存聊天文件
     */
    private void uplpadChatFile(final FileGroupDataBean dataBean, final String mix_id) {
        // Registers a chat file under the conversation's mix_id with no folder. The request name
        // strips ".ext" from dataBean.name, so "report.pdf" becomes "report". Only
        // FileUploadManager hears the result here, because disposeFile writes the local record.
        FileUploadBean bean = new FileUploadBean();
        bean.storageId = dataBean.storageId;
        bean.name = dataBean.name.replace("." + dataBean.ext, "");

        ArrayList<FileUploadBean> list = new ArrayList<>();
        list.add(bean);

        if (!dataBean.name.contains(dataBean.ext)) {
            dataBean.name = dataBean.name + "." + dataBean.ext;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileUploadBean bean1 : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId", bean1.storageId);
                jsonObject.put("name", bean1.name);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveChatFile(NetJsonParameterUtils.uplpadChatFile(this, jsonArray, null, mix_id)).compose(RxSchedulerHelper.<BaseBean<Map<String, FileMsgSaveBean>>>io_main())//
                .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("uplpadGroupFile", "onError", e);
                        FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                    }

                    @Override
                    public void onNext(BaseBean<Map<String, FileMsgSaveBean>> fileBean) {

                        if (fileBean.result == 1) {
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, true, "");
                        } else {

                            FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                        }

                    }
                }));
    }

    /**
     * 文件上传成功之后处理网址文件
     */
    private void disposeFile(FileGroupDataBean dataBean, int type, final Message message, String gid) {
        // Finishes an upload according to its type. When a message is present, "url_upload_notify"
        // is broadcast first with the message id and a link taken from the bean's URL or, for
        // images, from message.link. Video sends also carry the cover URL and a video_cover flag.
        // Types 0 to 7 dereference message, types 2 to 9 dereference dataBean, and types 8 and 9
        // use only the bean.
        if (message != null) {
            Intent intent = new Intent("url_upload_notify");
            intent.putExtra("message_id", message.getMsgId());
            if (dataBean != null) {
                intent.putExtra("link", dataBean.url);
            } else {
                intent.putExtra("link", message.link);
            }
            if (type == 4 || type == 5) {
                intent.putExtra("string2ImageCode", message.string2ImageCode);
                intent.putExtra("video_cover", true);
            }
            sendBroadcast(intent);
        }
        switch (type) {
            case 0://图片
                // Images already carry their URL in message.link, so the stored message is updated
                // and then sent.
                SQLiteDBService.getInstance().notifyMessageUrl(message);
                sendMessage(message);

                break;
            case 1://图片
                SQLiteDBService.getInstance().notifyMessageUrl(message);
                sendMessage(message);
                break;
            case 2:
                // Types 2 to 5 take the link from the uploaded file's URL, then update the stored
                // message and send it.
                message.link = dataBean.url;
                SQLiteDBService.getInstance().notifyMessageUrl(message);
                sendMessage(message);
                break;
            case 3:
                message.link = dataBean.url;
                SQLiteDBService.getInstance().notifyMessageUrl(message);
                sendMessage(message);
                break;
            case 4://视频
                message.link = dataBean.url;
                SQLiteDBService.getInstance().notifyMessageUrl(message);
                sendMessage(message);
                break;
            case 5://视频
                message.link = dataBean.url;
                SQLiteDBService.getInstance().notifyMessageUrl(message);
                sendMessage(message);
                break;
            case 6: //聊天中发送的文件
                // An empty extend_type means a plain file message. Otherwise it is an online-edit
                // document, and uplpadWpsChatFile sends that message only after the server returns
                // the file id.
                if (TextUtils.isEmpty(message.extend_type)) {
                    // The chat-file save request runs asynchronously, so the message is sent
                    // without waiting for its reply.
                    uplpadChatFile(dataBean, message.getMix_id());
                    // The link must carry the storage id as a query parameter: "/f/abc" with
                    // storage id "s1" becomes "/f/abc?storageId=s1". A URL that already contains
                    // the parameter is kept as it is.
                    if (dataBean.url.contains("?storageId=")) {
                        message.link = dataBean.url;
                    } else {
                        message.link = dataBean.url + "?storageId=" + dataBean.storageId;
                    }
                    SQLiteDBService.getInstance().notifyMessageUrl(message);
                    sendMessage(message);
                    if (!TextUtils.isEmpty(dataBean.ext) && !dataBean.name.contains("." + dataBean.ext)) {
                        dataBean.name = dataBean.name+"."+dataBean.ext;
                    }
                    // The local record is written with the full name including the extension.
                    SQLiteDBService.getInstance().saveFileInfo(dataBean);
                } else {
                    //wps文档在线编辑消息
                    uplpadWpsChatFile(message,dataBean);
                }

                break;
            case 7: //发送的文件
                if (TextUtils.isEmpty(message.extend_type)) {
                    if (dataBean.url.contains("?storageId=")) {
                        message.link = dataBean.url;
                    } else {
                        message.link = dataBean.url + "?storageId=" + dataBean.storageId;
                    }
                    SQLiteDBService.getInstance().notifyMessageUrl(message);
                    sendMessage(message);
                    // After the message is sent, the file is also stored in the root folder "0" of
                    // the message's group.
                    uploadGroupFile(dataBean, message.gid, "0");
                } else {
                    //wps文档在线编辑消息
                    uploadWpsGroupFile(dataBean,message);
                }

                break;
            case 8://上传云文件
                // Folder uploads have no message, so only the save request runs.
                saveUploadCloudFile(dataBean);
                break;
            case 9://上传群文件
                uploadGroupFile(dataBean, gid, dataBean.dirId);
                break;
        }
    }




    /**
     * Chooses how a chat image is uploaded. GIFs and small or original-quality images go as they
     * are, and everything else goes through Luban compression. A non-GIF whose file no longer
     * exists is dropped without any error report. Every branch passes link_location as the path,
     * so the MD5 and the FileUploadInfo record follow the original file.
     */
    private void compressWithRxMsg(final Message filePathMessage,final int type,boolean isOrigin) {
        // The ".gif" match applies anywhere in the path, and such files skip both the existence
        // check and compression.
        if (filePathMessage.link_location.contains(".gif")) {
            uploadImage(filePathMessage.link_location, new File(filePathMessage.link_location), "0", filePathMessage.gid, filePathMessage, type);
        } else {
            File  file = new File(filePathMessage.link_location);
            if (!file.exists()) {
                return ;
            }
            if(file.length() < maxSize || isOrigin){

                uploadImage(filePathMessage.link_location, file, "0", filePathMessage.gid, filePathMessage, type);
            }else {
                // Compression runs on the io scheduler, and the result is handled on the main
                // thread, where uploadImage starts the upload.
                Luban.get(this)
                        .load(file)
                        .putGear(3)
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Mylog.i("avatarUpload图片上传文件为doOnError");
                                throwable.printStackTrace();
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
                            @Override
                            public Observable<? extends File> call(Throwable throwable) {
                                Mylog.i("avatarUpload图片上传文件为onErrorResumeNext");
                                // Replaces the error with one null item, so the subscriber below
                                // is called exactly once and needs no error handler.
                                return Observable.just(null);
                            }
                        })
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File file) {
                                File compressImg = file;
                                // A failed compression emits null, and the original is uploaded instead.
                                if(file == null){
                                    compressImg = new File(filePathMessage.link_location);
                                }
                                uploadImage(filePathMessage.link_location, compressImg, "0", filePathMessage.gid, filePathMessage, type);
                            }
                        });
            }
        }
    }

    /**
     * Sends over XMPP and logs in first when the connection is not logged in. Without a network,
     * the user sees a toast, and the message is neither sent nor marked. With a network, an
     * AsyncTask logs in with the stored uid and token in the background, and onPostExecute then
     * sends on the main thread.
     */
    private void sendMessage(final Message message, final ArrayList<UserBean> ulists) {
        if (!XmppSmackManager.getInstence().isLogined()) {
            if (NetUtils.isNetworkAvailable(this) == false) {
                ToastUtils.showTextToast(getApplicationContext(), "网络请求失败，请检查网络连接是否稳定！", true, 60);
            } else {
                class Mytask extends AsyncTask<String, String, String> {

                    public Mytask() {
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        LoginUtils.getInstance(getApplicationContext()).loginXmppV2(CommonVar.getInstance().getPerferceMap().get("uid"), CommonVar.getInstance().getPerferceMap().get("token"));
                        Mylog.i(">>>>>>>>>>>>>>xmpp链接为》》》" + XmppSmackManager.getInstence().isLogined());
                        try {
                            // Adds a fixed 500 ms delay between the login call and the send.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        xmppSendMessage(message, ulists);
                    }

                }

                Mytask mTask = new Mytask();
                mTask.execute();
            }
        } else {
            xmppSendMessage(message, ulists);
        }
    }


    /**
     * Saves the message and updates its theme's time, keyed by themeId, gid, the current uid and
     * to_uid, before the message is handed to XMPP.
     */
    private void xmppSendMessage(final Message message, final ArrayList<UserBean> ulists) {
        SQLiteDBService.getInstance().saveChatMessage(message);
        SQLiteDBService.getInstance().updateMessageThemeTime(message.themeId, message.gid, CommonVar.getInstance().getPerferceMap().get("uid"), message.to_uid);

        // 0 为群聊消息
        if (message.getChatType() == 0) {
            XmppSmackManager.getInstence().xmppSendGroupMessage(message);
        } else {
            XmppSmackManager.getInstence().xmppSendChatMessage(message);
        }
    }


    /**
     * Overload with no user list, used by every send path in this service.
     */
    private void sendMessage(final Message message) {
        sendMessage(message, null);
    }

    @Override
    public void onDestroy() {
        // Clears the shared mRxManager before the service is torn down. It holds the save requests
        // and was handed to each UploadUtils.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }


    /**
     * Registers an online-edit document sent in a chat, then fills the message's WpsOnlineEditBean
     * from the server reply before sending. Unlike uplpadChatFile, this appends the extension
     * first, so the request carries the full name.
     */
    private void uplpadWpsChatFile(final Message message, final FileGroupDataBean dataBean) {

        FileUploadBean bean = new FileUploadBean();
        bean.storageId = dataBean.storageId;
        if (!dataBean.name.contains(dataBean.ext)) {
            dataBean.name = dataBean.name + "." + dataBean.ext;
        }
        bean.name = dataBean.name;
        ArrayList<FileUploadBean> list = new ArrayList<>();
        list.add(bean);
        JSONArray jsonArray = new JSONArray();
        try {
            for (FileUploadBean bean1 : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("storageId", bean1.storageId);
                jsonObject.put("name", bean1.name);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveChatFile(NetJsonParameterUtils.uplpadChatFile(this, jsonArray, null, message.getMix_id())).compose(RxSchedulerHelper.<BaseBean<Map<String, FileMsgSaveBean>>>io_main())//
                .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("uplpadGroupFile", "onError", e);
                        FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                    }

                    @Override
                    public void onNext(BaseBean<Map<String, FileMsgSaveBean>> fileBean) {

                        if (fileBean.result == 1) {
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, true, "");
                            if (fileBean.data == null) {
                                FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                            }
                            if (!TextUtils.isEmpty(message.extend_type)) {
                                WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;

                                // This chat path writes fileType 3 into both the WPS bean and the
                                // local record, while the group path writes 1.
                                wpsOnlineEditBean.fileType = 3;
                                // The reply map is keyed by storage id followed by full name:
                                // storage id "s1" and name "plan.docx" give key "s1plan.docx". The
                                // entry supplies the file id, size and ext.
                                FileMsgSaveBean dataSrcbean = fileBean.data.get(dataBean.storageId + dataBean.name);
                                wpsOnlineEditBean.fileId = dataSrcbean.id;
                                wpsOnlineEditBean.size = dataSrcbean.size;
                                wpsOnlineEditBean.fileExt = dataSrcbean.ext;
                                // json_data is replaced by the serialized bean. Then the database
                                // copy is updated, and the bean is broadcast with the message id
                                // before sendMessage runs.
                                message.json_data = new Gson().toJson(wpsOnlineEditBean);
                                SQLiteDBService.getInstance().notifyWpsMessageDetail(message);

                                Intent intent = new Intent(ConstantReceiver.WPS_ONLINE_NOTIFY);
                                intent.putExtra("message_id", message.getMsgId());
                                intent.putExtra("wpsBean", wpsOnlineEditBean);
                                sendBroadcast(intent);

                                sendMessage(message);

                                dataBean.fileType = 3;
                                // Both id and fileId take the server id before the record is saved
                                // locally.
                                dataBean.id = dataSrcbean.id;
                                dataBean.fileId = dataSrcbean.id;
                                SQLiteDBService.getInstance().saveFileInfo(dataBean);
                            }
                        } else {
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                        }

                    }
                }));
    }

    /**
     * Group counterpart of uplpadWpsChatFile. It saves the document in the root folder "0" of the
     * message's group, then updates and sends the message the same way, writing fileType 1 and the
     * group id into the local record.
     */
    private void uploadWpsGroupFile(final FileGroupDataBean dataBean, final Message message ) {
        if (!dataBean.name.contains(dataBean.ext)) {
            dataBean.name = dataBean.name + "." + dataBean.ext;
        }
        FileUploadBean bean = new FileUploadBean();
        bean.storageId = dataBean.storageId;
        bean.name = dataBean.name;

        ArrayList<FileUploadBean> list = new ArrayList<>();
        list.add(bean);

        JSONArray jsonArray = new JSONArray();

        try {
            for (FileUploadBean bean1 :
                    list) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("storageId", bean1.storageId);
                jsonObject.put("name", bean1.name);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().saveGroupFile(NetJsonParameterUtils.uplpadGroupFile(this, jsonArray, "0", message.getGid()))
                .compose(RxSchedulerHelper.<BaseBean<Map<String, FileMsgSaveBean>>>io_main())//
                .subscribe(new Subscriber<BaseBean<Map<String, FileMsgSaveBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("uplpadGroupFile", "onError", e);
                        FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                    }

                    @Override
                    public void onNext(BaseBean<Map<String, FileMsgSaveBean>> fileBean) {
                        if (fileBean.result == 1) {
                            if (fileBean.data == null) {
                                FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");
                            }
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, true, "");

                            if (!TextUtils.isEmpty(message.extend_type)) {
                                WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;

                                wpsOnlineEditBean.fileType = 1;
                                // Looked up with the same key as the chat path: storage id
                                // followed by the full name.
                                FileMsgSaveBean dataSrcbean = fileBean.data.get(dataBean.storageId + dataBean.name);
                                wpsOnlineEditBean.fileId = dataSrcbean.id;
                                wpsOnlineEditBean.size = dataSrcbean.size;
                                wpsOnlineEditBean.fileExt = dataSrcbean.ext;
                                message.json_data = new Gson().toJson(wpsOnlineEditBean);
                                SQLiteDBService.getInstance().notifyWpsMessageDetail(message);

                                Intent intent = new Intent(ConstantReceiver.WPS_ONLINE_NOTIFY);
                                intent.putExtra("message_id", message.getMsgId());
                                intent.putExtra("wpsBean", wpsOnlineEditBean);
                                sendBroadcast(intent);

                                sendMessage(message);

                                dataBean.gid = message.getGid();
                                dataBean.fileType = 1;
                                dataBean.id = dataSrcbean.id;
                                dataBean.fileId = dataSrcbean.id;
                                SQLiteDBService.getInstance().saveFileInfo(dataBean);
                            }
                        } else {
                            FileUploadManager.getInstance().notifyUploadResult(dataBean, false, "");


                        }

                    }
                }));
    }
}
