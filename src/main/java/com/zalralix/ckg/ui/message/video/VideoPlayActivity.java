/*
 * Plays a video full screen, either from a local path given by the launching intent or by
 * downloading it into a cache folder and playing it once the download manager reports success.
 * onCreate reads the TYPE extra to choose the source: types 0 and 1 take a "video_path" string,
 * and any other value takes a FileGroupDataBean. initDataResources builds the cache file name from
 * the URL, then plays an existing non-empty file or queues a download. The activity listens to
 * every download task, keeps only callbacks whose taskID equals messageId, and unregisters in
 * onDestroy.
 */
package com.zalralix.ckg.ui.message.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.gallery.CircleProgressView;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.Video;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileHelper;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity implements DownLoadListener {
    /**
     * Cache subfolder for downloaded videos, set at the start of initDataResources.
     */
    String downloadPath;
    private VideoView videoView = null;
    private String filePath = null; // 本地缓存视频路径
    private File mVideoFile;
    /**
     * 加载进度
     */
    private CircleProgressView circleProgressView;
    /**
     * 加载中提示
     */
    private TextView waitTextView;
    /**
     * 控制类型
     */
    private RelativeLayout rl_video_controller;
    /**
     * 默认加载显示图
     */
    private ImageView mIv_video_norl;
    /**
     * type=0视频聊天参数对象
     */
    private Video video;

    /**
     * 跳转页面传递信息
     */
    private Intent intent;
    /**
     * 判断是文件行为还是历史聊天行为
     */
    private int type;
    private PreferenceUtils mPreferenceUtils;
    /**
     * 播放暂停按钮
     */
    private CheckBox check_box_paly;
    /**
     * 文件下载使用参数
     */
    private FileGroupDataBean mFileInfo;
    /**
     * Remote URL whose 16-character MD5 forms the cache file name; initDataResources and
     * downloadVideo both derive the name from it, so they must stay in step.
     */
    private String file_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_video_play);

        intent = getIntent();
        mPreferenceUtils = PreferenceUtils.getInstance(this);
        videoView = (VideoView) findViewById(R.id.videoView);
        circleProgressView = (CircleProgressView) findViewById(R.id.circleProgress);
        mIv_video_norl = (ImageView) findViewById(R.id.iv_video_norl);
        waitTextView = (TextView) findViewById(R.id.wait);
        rl_video_controller = (RelativeLayout) findViewById(R.id.rl_video_controller);

        check_box_paly = (CheckBox) findViewById(R.id.check_box_paly);
        check_box_paly.setOnCheckedChangeListener(onCheckedChangeListener);

        // A missing TYPE extra reads as 0; for other values the else branch reads the path from
        // the mFileInfo extra.
        type = intent.getIntExtra("TYPE", 0);
        if (type == 0 || type == 1) {
            filePath = intent.getExtras().getString("video_path");
        } else {
            mFileInfo = (FileGroupDataBean) intent.getExtras().get("mFileInfo");
            filePath = mFileInfo.filePath;
        }
        // Registers this activity for download callbacks before initDataResources can queue a
        // task.
        DownLoadManager.getInstance().setAllTaskListener(this);
        initDataResources();
    }

    /**
     * A checked box means playing, so unchecking it pauses the video.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            pause(isChecked);
        }
    };

    /**
     * 初始化数据
     */
    private void initDataResources() {
        downloadPath = FileCacheUtil.getInstance().getVideoCacheDir() + "download/";
        // A path from the intent is played directly; playVideo is what checks that the file
        // exists.
        if (!TextUtils.isEmpty(filePath)) {
            mVideoFile = new File(filePath);
            // 播放视频
            playVideo(0, mVideoFile);
        } else {
            if (type == 0) {
                video = (Video) intent.getExtras().get("video");
                messageId = video != null ? video.messageId : null;
                // Optional thumbnail shown behind the download progress.
                String image64_str = intent.getStringExtra("Image64_str");
                if (image64_str != null) {
                    ImageLoader.getInstance().displayImage(image64_str, mIv_video_norl, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_more_pic));
                }
                // Without a video object or URL there is nothing to fetch, so the screen closes.
                if (video == null || TextUtils.isEmpty(video.getVideo())) {
                    showToast("获取视频失败");
                    finish();
                    return;
                }
                file_url = video.getVideo();
                // Chat videos always get the .mp4 extension.
                fileFormat = ".mp4";
            } else {
                file_url = mFileInfo != null ? mFileInfo.url : null;
                if (TextUtils.isEmpty(file_url)) {
                    showToast("获取视频失败");
                    finish();
                    return;
                }
                messageId = mFileInfo.storageId;
                String name = mFileInfo.name;
                // The extension comes from the last dot, e.g. "Clip.MOV" gives ".mov"; a name
                // without a dot gives an empty extension.
                int dotIndex = name.lastIndexOf(".");
                fileFormat = dotIndex >= 0 ? name.substring(dotIndex).toLowerCase() : "";
            }
            // E.g. cache dir + "download/" + 16-char MD5 of the URL + ".mp4".
            filePath = downloadPath + SignUtils.md5(file_url, 16) + fileFormat;
            // For type 2 the computed cache path is written into the file record and saved through
            // the database service.
            if (type == 2) {
                sqliteDBService = SQLiteDBService.getInstance();
                mFileInfo.filePath = filePath;
                sqliteDBService.saveFileInfo(mFileInfo);
            }
            mVideoFile = new File(filePath);
            // A zero-length file counts as missing, such as the empty file downloadVideo creates
            // before queuing its task.
            if (mVideoFile.exists() && mVideoFile.length() > 0) {
                // 播放视频
                playVideo(0, mVideoFile);
                Mylog.i("mVideoFile == " + mVideoFile);
            } else {
                // 下载视频
                downloadVideo(file_url, messageId);
            }
        }
    }

    /**
     * 暂停开始
     */
    private void pause(boolean isChecked) {
        if (isChecked) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }


    /**
     * 视频下载
     *
     * @param url
     * @param messageId
     */
    private void downloadVideo(String url, String messageId) {
        // Hides the thumbnail and progress ring and shows the wait text; onStart and onProgress
        // switch these back for the matching task.
        mIv_video_norl.setVisibility(View.GONE);
        circleProgressView.setVisibility(View.GONE);
        waitTextView.setVisibility(View.VISIBLE);
        // 判断文件是否存在，不存则创建
        FileHelper.createFile(filePath);
        // The task id is messageId, which every callback compares with taskID; the file name
        // repeats the one built in initDataResources.
        DownLoadManager.getInstance().addTask(
                messageId,
                url,
                SignUtils.md5(file_url, 16) + fileFormat,
                mVideoFile);

    }


    @Override
    protected void onDestroy() {
        // Unregisters so the manager stops calling into this activity once it is destroyed.
        DownLoadManager.getInstance().removeAllDownLoadListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 播放video
     *
     * @param player 起始播放位置（毫秒）
     * @param file
     */
    private void playVideo(int player, final File file) {
        // The controls become visible before the existence check, so they stay shown even when the
        // file is missing.
        rl_video_controller.setVisibility(View.VISIBLE);
        if (!file.exists()) {
            showToast("播放文件不存在");
            return;
        }
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();
        // Seeks after starting; every caller here passes 0.
        videoView.seekTo(player);
        // Chat videos close the screen when done; other types uncheck the box, and the
        // checked-change listener then pauses the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (type == 0) {
                    finish();
                } else {
                    check_box_paly.setChecked(false);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled here, so VideoView applies its own
                // default handling.
                return false;
            }
        });
    }

    /**
     * Task id used to filter download callbacks; it stays null when a local path was supplied, so
     * all callbacks are then ignored.
     */
    private String messageId;
    private String fileFormat;

    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        if (type == 0) {
            // For type 0 a preference keyed by the task id (the message id for this screen's video)
            // is true while the download runs. It is reset to false on success or error.
            mPreferenceUtils.put(sqlDownLoadInfo.taskID, true);
        }
        // Shows the thumbnail and progress ring once this screen's own task starts.
        if (messageId != null && sqlDownLoadInfo.taskID != null && messageId.equals(sqlDownLoadInfo.taskID) && mIv_video_norl != null) {
            circleProgressView.setVisibility(View.VISIBLE);
            mIv_video_norl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        if (messageId != null && sqlDownLoadInfo.taskID != null && messageId.equals(sqlDownLoadInfo.taskID)) {
            if (waitTextView != null) {
                if (waitTextView.getVisibility() == View.VISIBLE) {
                    waitTextView.setVisibility(View.GONE);
                }
            }
            if (circleProgressView.getVisibility() == View.GONE) {
                circleProgressView.setVisibility(View.VISIBLE);
                mIv_video_norl.setVisibility(View.VISIBLE);
            }
            circleProgressView.setMax(100);
            // E.g. 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25; a fileSize of 0 yields
            // Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            circleProgressView.setProgress((int) ((sqlDownLoadInfo.downloadSize / (float) sqlDownLoadInfo.fileSize) * 100));
        }
    }

    /**
     * Stop events are ignored.
     */
    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {

    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        // The type 0 flag is cleared for any failed task, but the toast appears only for this
        // screen's task.
        if (type == 0) {
            mPreferenceUtils.put(sqlDownLoadInfo.taskID, false);
        }
        if (messageId != null && sqlDownLoadInfo.taskID != null && messageId.equals(sqlDownLoadInfo.taskID)) {
            showToast("视频下载失败");
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        if (messageId != null && sqlDownLoadInfo.taskID != null && messageId.equals(sqlDownLoadInfo.taskID)) {
            if (mIv_video_norl != null) {
                mIv_video_norl.setVisibility(View.GONE);
                circleProgressView.setVisibility(View.GONE);
            }
        }
        // For type 0 the flag is cleared for every finished task, not only the matching one.
        if (type == 0) {
            mPreferenceUtils.put(sqlDownLoadInfo.taskID, false);
        }
        if (messageId != null && sqlDownLoadInfo.taskID != null && messageId.equals(sqlDownLoadInfo.taskID) && sqlDownLoadInfo != null) {
            Mylog.i("下载完成 file === " + sqlDownLoadInfo);
            // Plays from the path recorded in the download info instead of mVideoFile.
            playVideo(0, new File(sqlDownLoadInfo.filePath));
        }
    }

    /**
     * Assigned only on the type 2 branch of initDataResources.
     */
    public ISQLiteDBService sqliteDBService;
}
