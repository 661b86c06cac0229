/*
 * Builds and saves a reminder memo screen that holds text, up to nine images, one voice clip, an
 * optional label, and either a one-time or a weekly repeating reminder. initView finds the views
 * and reads the launch intent: "update" fills the form from a passed or fetched memo, "add" starts
 * empty, and "chat" becomes "add" with content, a voice clip or an image already filled in. The
 * label, repeat, time, picker, viewer and camera screens write into shared fields such as
 * remind_time, repeat_date, repeatWeak, label_id, imgList and voices, and the save request reads
 * those fields. Tapping finish closes the isTrue gate and uploads local images, then joins their
 * URLs in list order into photo and calls addRemindMemo or update. A successful save registers
 * alarms in delResult, sends a refresh broadcast and closes the screen. A recorded voice clip is
 * uploaded as soon as recording stops, and its URL is stored as JSON in voices.
 */
package com.zalralix.ckg.ui.work.memo;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.OpenCloseTextView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.TimeSelectorAll;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.VoicesBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.ui.PhotoActivity;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.luban.Luban;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.userinfo.remindmemo.alarmReceiver.RegisterOrDeleteRemind;
import com.zalralix.ckg.ui.work.memo.utils.AddRemindMemoUtils;
import com.zalralix.ckg.ui.work.memo.utils.AudioRecoderUtils;
import com.zalralix.ckg.ui.work.memo.utils.NewTimeUtils;
import com.zalralix.ckg.ui.work.memo.utils.PopupWindowFactory;
import com.zalralix.imlibrary.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddRemindMemoActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, ImagePickerAdapter.OnLongClickListener {
    /**
     * Position value that onItemClick treats as the add tile: it opens the camera/album dialog
     * instead of the photo viewer.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private EditText et_content;
    private TextView tv_time, tv_label, tv_voice, tv_remind, tv_picture, tv_camera, tv_nolable, tv_speck, tv_speck_clear, tv_voice_length;
    private LinearLayout ll_label, ll_navigation, ll_speck, ll_voice, ll_play_voice;
    private ImageView img_label, img_play, btn_speck;
    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    private Dialog photoDialog, deleteDialog;
    private String type;
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * imageCount counts images that already have a remote URL during one save attempt and drives
     * the progress text. pos holds the position picked by a long press, which the delete dialog's
     * confirm button removes.
     */
    private int imageCount, pos;
    /**
     * Limit passed to ImagePickerAdapter. The toolbar and album handlers check and pass the
     * literal 9 instead.
     */
    private int maxImgCount = 9;
    private List<String> imgList;
    /**
     * Used both by the multi-image selector and by the PhotoActivity viewer. onActivityResult
     * tells them apart by result code: 2 carries a whole list under "imgList", and RESULT_OK
     * carries "select_result".
     */
    private final int REQUEST_IMAGE = 101;
    private TimeSelectorAll timeSelector;
    private PopupWindow deleteWindow, popupRemind;
    private AudioRecoderUtils mAudioRecoderUtils;
    private PopupWindowFactory mPop;//录音弹出菜单
    private ImageView mImageView;
    private View contentViewHomeFloor;
    private LinearLayout activity_add_remind_memo;
    private TextView mTextView;
    private RxManager mRxManager = new RxManager();
    private Button btn_takePhoto, btn_album, btn_cancel, btn_sure, btn_delete_cancel;
    private File mCurrentPhotoFile;//照相机拍照得到的图片
    Dialog dialog_loading;
    /**
     * remind_time holds the one-time reminder text sent to the server, and is empty for weekly
     * reminders. voice_url is what the play row loads into mediaPlayer.
     */
    private String remind_time = "", content, voice_url = "";
    /**
     * 1 means a one-time reminder and 2 means a weekly repeat. It stays 0 until one is chosen or
     * loaded, and a tv_time tap does nothing while it is 0.
     */
    private int remind_type = 0;
    private String photo = "";
    /**
     * 0 means no label. Both the delete result and the label_index -1 result reset it to 0.
     */
    private int label_id = 0;
    private String label_name;
    /**
     * Weekday text returned by ManyRemindActivity. It is cleared whenever a one-time time is
     * picked.
     */
    private String repeat_date = "";
    private String repeat_time = "";
    /**
     * mem_id identifies the memo being edited. close_remind is a numeric string: when it parses to
     * 0 the popup toggle reads "关闭提醒", otherwise "开启提醒", and a successful toggle flips it between
     * "0" and "1".
     */
    private String mem_id, close_remind;
    long time;

    /**
     * Request codes for the repeat editor and the label screen, matched in onActivityResult.
     */
    private int MANYTIME = 1;

    private int LABEL = 2;

    /**
     * Launch intent. It is handed back unchanged through setResult after a successful save.
     */
    private Intent intent;
    private TextView dialog_text;

    /**
     * Non-null only while editing an existing memo. showPopup uses that to decide whether to show
     * the open/close toggle.
     */
    private RemindMemoBean remindMemoBean;

    /**
     * JSON array holding one VoicesBean, sent with every save. It is empty when there is no clip
     * or after the clip is deleted from the play row.
     */
    private String voices = "";
    /**
     * Timer and task that animate the play icon during playback. stopTimer cancels and clears both
     * before a new animation starts.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Request code for the storage plus microphone permission request, checked in
     * onRequestPermissionsResult.
     */
    static final int VOICE_REQUEST_CODE = 0x42;
    /**
     * Current animation frame. It cycles 0, 1, 2 while audio plays.
     */
    int index = 1;
    private AudioAnimationHandler audioAnimationHandler;
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Weekday bit mask, read by parseRepeat as bit 0 for Monday through bit 6 for Sunday. It comes
     * from the repeat editor or from splitWeek.
     */
    private int repeatWeak;

    /**
     * Reused for each recording: onStop sets its length and the upload's onNext sets its URL
     * before it is serialized into voices.
     */
    VoicesBean voicesBean = new VoicesBean();
    /**
     * Gates the finish button. The intent may start it false, a tap sets it false, and failed
     * uploads or saves set it back to true.
     */
    private boolean isTrue = true;
    private Gson gson = new Gson();

    /**
     * Maps each image position to its remote URL. A save attempt's uploads are complete when its
     * size equals imgList's size.
     */
    Map<Integer, String> listUpLoadUrl = new HashMap<>();
    /**
     * message_id is sent with addRemindMemo and is only set when the memo is created from a chat
     * message.
     */
    private String message_id, message_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remind_memo);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTitleText("新建备忘");
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvRightName("完成");
    }

    /**
     * Restarts the play-icon animation for a new playback. Any running timer is cancelled first,
     * and any previous handler is sent code 3, the same code the task sends when playback has
     * stopped.
     */
    private void playAudioAnimation(final ImageView animationView) {
        stopTimer();
        final Timer timer = new Timer();
        mTimer = timer;
        if (audioAnimationHandler != null) {
            Message message = new Message();
            message.what = 3;
            audioAnimationHandler.sendMessage(message);
        }
        audioAnimationHandler = new AudioAnimationHandler(animationView);
        // Each tick checks mediaPlayer. While it is playing the frame advances, for example index
        // 1 then 2 then 0. When it is not playing, code 3 is sent, and the timer stops itself only
        // after playback has been seen once, so a tick that runs before playback starts does not
        // end the animation.
        mTimerTask = new TimerTask() {
            public boolean hasPlayed = false;

            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    hasPlayed = true;
                    index = (index + 1) % 3;
                    Message message = new Message();
                    message.what = index;
                    audioAnimationHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    audioAnimationHandler.sendMessage(message);
                    if (hasPlayed) {
                        cancel();
                        timer.cancel();
                    }
                }
            }
        };
        // The first tick runs at once and then every 500 ms on the Timer's own thread. Frames
        // reach the view only through audioAnimationHandler messages.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Can be called any number of times. Clearing both fields lets playAudioAnimation and
     * onDestroy tell whether an animation is running.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.tv_right) {
            // isTrue blocks a second save while uploads or the request are in flight. Every
            // failure path sets it back to true so the user can retry.
            if (isTrue) {
                isTrue = false;
                // The dialog must be showing before uploads start, because uploadPhoto writes its
                // progress into dialog_text.
                dialog_loading.show();
                uploadImage();
            }

        } else if (id == R.id.tv_voice) {
            //隐藏输入键盘
            View view = getCurrentFocus();
            // The keyboard is hidden so the hold-to-talk panel is not covered. tv_speck_clear
            // swaps the panels back.
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            ll_speck.setVisibility(View.VISIBLE);
            ll_navigation.setVisibility(View.GONE);

        } else if (id == R.id.tv_remind) {
            showPopup();

        } else if (id == R.id.tv_picture) {
            // Blocks the picker once nine images are attached, so the selector's own limit of 9 is
            // not exceeded.
            if (imgList.size() >= 9) {
                showToast("最多添加9张图片");
                return;
            }
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);

            // 最大图片选择数量
            intent.putExtra("max_select_count", 9);
            // 设置模式 (多选)
            intent.putExtra("select_count_mode", 1);
            // 默认选择
            if (imgList != null && imgList.size() > 0) {
                // The current list is passed as the default selection because a RESULT_OK from the
                // selector replaces imgList's contents entirely.
                intent.putExtra("default_list", (ArrayList<String>) imgList);
            }
            startActivityForResult(intent, REQUEST_IMAGE);

        } else if (id == R.id.tv_camera) {
            if (imgList.size() >= 9) {
                showToast("最多添加9张图片");
                return;
            }
            // The photo is written to a new file in the picture cache. onActivityResult for 0x0b
            // adds its path only if the file is not empty.
            mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance()
                    .generateFileName(".jpg"));
            Intent openCameraIntent = new Intent();
            openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(this, mCurrentPhotoFile));
            startActivityForResult(openCameraIntent, 0x0b);

        } else if (id == R.id.tv_nolable) {
            startLabelAct();
        } else if (id == R.id.tv_speck_clear) {
            ll_speck.setVisibility(View.GONE);
            ll_navigation.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_play_voice) {
            //播放音频
            try {
                // reset lets repeated taps replay the clip from the start. prepare is synchronous,
                // so a remote voice_url blocks until it is ready, and an IOException is only
                // logged.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(voice_url);
                mediaPlayer.prepare();
                mediaPlayer.start();
                playAudioAnimation(img_play);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.tv_time) {
            // Reopens the editor that matches the current reminder type.
            if (remind_type == 1) {
                showTimeSelectorDialog();
            } else if (remind_type == 2) {
                startManyRemindAct();
            }

        } else if (id == R.id.ll_label) {
            startLabelAct();

        }
    }

    /**
     * Passes the current label name, or the placeholder "无标签" when there is none. The reply
     * arrives under LABEL.
     */
    private void startLabelAct() {
        Intent labelIntent = new Intent(getApplicationContext(), LabelActivity.class);
        if (TextUtils.isEmpty(label_name)) {
            labelIntent.putExtra("label_name", "无标签");
        } else {
            labelIntent.putExtra("label_name", label_name);
        }

        startActivityForResult(labelIntent, LABEL);
    }

    /**
     * Starts a save. Each call resets photo, the URL map and the counter so that a retry starts
     * clean. Entries containing "http:/" count as already uploaded and go straight into the map at
     * their position. Every other entry goes to compressWithRx, whose upload callback finishes the
     * save later.
     */
    private void uploadImage() {
        photo = "";
        listUpLoadUrl.clear();
        imageCount = 0;
        if (imgList != null && imgList.size() > 0) {
            boolean isHasLocalPic = false;
            for (int i = 0; i < imgList.size(); i++) {
                if (imgList.get(i).contains("http:/")) {
                    listUpLoadUrl.put(i, imgList.get(i));
                    imageCount++;
                } else {
                    isHasLocalPic = true;
                    compressWithRx(imgList.get(i), i);
                }
            }

            // With no local files, every position 0..size-1 is already in the map, so the join can
            // run here. For example, ["http:/a", "http:/b"] becomes "http:/a,http:/b" once the
            // trailing comma is removed.
            if (!isHasLocalPic) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < listUpLoadUrl.size(); i++) {
                    sb.append(listUpLoadUrl.get(i) + ",");
                }
                photo = sb.deleteCharAt(sb.length() - 1).toString();
                if (type.equals("add")) {
                    addRemindMemo();
                } else if (type.equals("update")) {
                    update();
                }
            }
        } else {
            // With no images, photo stays empty and the memo is saved at once.
            if (type.equals("add")) {
                addRemindMemo();
            } else if (type.equals("update")) {
                update();
            }
        }
    }

    /**
     * Sends one local image to upload, keeping its position. GIFs go up untouched. Files under 180
     * KB (184320 bytes) go up uncompressed with a .png name. Larger files are compressed on the io
     * thread and uploaded from the main thread, and only that compressed copy is deleted
     * afterwards. If compression fails, the original goes up uncompressed.
     */
    private void compressWithRx(String filePath, final int index) {
        final File file = new File(filePath);
        // A missing file fails the save like a failed upload, so the image can be removed and the
        // finish button tapped again.
        if (!file.exists()) {
            showToast("图片上传失败");
            isTrue = true;
            dialog_loading.cancel();
            return;
        }
        if (filePath.contains(".gif")) {
            uploadPhoto(file, ".gif", index, true, false);
        } else if (file.length() < 180 * 1024) {
            // time is set only on the first upload of the activity's life and kept after that.
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            uploadPhoto(file, ".png", index, true, false);
        } else {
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
                            uploadPhoto(file, ".png", index, true, false);
                            return Observable.empty();
                        }
                    })
                    .subscribe(new Action1<File>() {
                        @Override
                        public void call(File file) {
                            if (time == 0) {
                                time = System.currentTimeMillis();
                            }
                            // isDelete is true here because the uploaded file is Luban's
                            // compressed copy, not the picked image.
                            uploadPhoto(file, ".png", index, true, true);
                        }
                    });
        }
    }

    /**
     * Uploads one image and records its URL at position index. isFrist is true on the first
     * attempt: one failure retries once with isFrist false, and a second failure reopens the
     * finish gate and hides the dialog. The last upload to arrive builds photo and starts the add
     * or update request.
     */
    private void uploadPhoto(final File file, final String format, final int index, final boolean isFrist, final boolean isDelete) {
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                if (isFrist) {
                    uploadPhoto(file, format, index, false, isDelete);
                } else {
                    ToastUtils.showTextToast(getApplicationContext(), "图片上传失败", true, 60);
                    isTrue = true;
                    if (dialog_loading != null) {
                        dialog_loading.cancel();
                    }
                }

            }

            @Override
            public void onNext(UpdateDataBean updateBean) {

                // The file is deleted only after a successful upload, so a failed attempt still
                // has it for the retry.
                if (isDelete) {
                    file.delete();
                }

                String url = updateBean.webPathUrl;
                listUpLoadUrl.put(index, url);
                // Uploads can finish in any order, so completion is judged by map size, not by
                // index. For example, with three images where positions 0 and 2 are remote, the
                // map holds 2 entries and the upload for position 1 makes it 3, which triggers the
                // join.
                if (listUpLoadUrl.size() == imgList.size()) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < listUpLoadUrl.size(); i++) {
                        sb.append(listUpLoadUrl.get(i) + ",");
                    }
                    photo = sb.deleteCharAt(sb.length() - 1).toString();
                    dialog_text.setText("图片上传成功，请稍候");
                    if (type.equals("add")) {
                        addRemindMemo();
                    } else if (type.equals("update")) {
                        update();
                    }
                } else {
                    // Shows the running count, then increments it, because it is a post-increment.
                    dialog_text.setText("已上传" + imageCount++ + "张图片");
                }
                // Replacing the local path with its URL means a retry after a failed save treats
                // this image as remote and does not upload it again.
                imgList.set(index, url);
            }
        });
        // The server-side name is the current millis plus a random UUID plus format, which keeps
        // names distinct across uploads in the same millisecond.
        uploadUtils.uploadFile(file, "pic", System.currentTimeMillis() + UUID.randomUUID().toString() + format);
    }

    /**
     * Sends the edited memo under mem_id with the fields gathered on the screen. Empty trimmed
     * text stops the save, reopens the gate and closes the dialog. On result 1 it returns
     * RESULT_OK, registers alarms through delResult and closes. Any other result or an error
     * reopens the gate.
     */
    private void update() {

        String content = et_content.getText().toString().trim();

        if ("".equals(content)) {
            isTrue = true;
            dialog_loading.dismiss();
            ToastUtils.showTextToast(getApplicationContext(), "请先输入文本内容", true, 60);
        } else {
            mRxManager.add(NetWorks.getInstance().getCommonApi().editRemindMemo(NetParameterUtils.updateRemindMemo(this, mem_id, content, remind_time, label_id, photo, remind_type,
                    voices, repeat_date, repeat_time)).compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<RemindMemoBean>>() {
                        @Override
                        public void onCompleted() {
                            if (dialog_loading != null) {
                                dialog_loading.cancel();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("RemindMemoActivity", "onError", e);
                            if (dialog_loading != null) {
                                dialog_loading.cancel();
                            }
                            isTrue = true;
                        }

                        @Override
                        public void onNext(BaseBean<RemindMemoBean> bean) {
                            int result = bean.result;
                            if (result == 1) {
                                ToastUtils.showTextToast(getApplicationContext(), "修改成功", true, 60);
                                setResult(RESULT_OK, intent);
                                delResult(bean.data);
                                finish();
                            } else {
                                isTrue = true;
                                setErrorToast(bean);
                            }
                        }
                    }));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the RxManager drops pending requests and uploads so their callbacks do not
        // touch views after destruction.
        mRxManager.clear();
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Reapplies the popup settings on every show. The open/close toggle is made visible only for
     * an existing memo, and its label follows close_remind.
     */
    private void showPopup() {
        popupRemind.setBackgroundDrawable(new ColorDrawable());
        popupRemind.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupRemind.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        popupRemind.setFocusable(true);
        popupRemind.setOutsideTouchable(true);

        int o[] = new int[2];
        tv_remind.getLocationOnScreen(o);
        contentViewHomeFloor.measure(0, 0);
        TextView popup_once = (TextView) contentViewHomeFloor
                .findViewById(R.id.popup_tv_once);
        TextView popup_many = (TextView) contentViewHomeFloor
                .findViewById(R.id.popup_tv_multiple);
        TextView popup_finish = (TextView) contentViewHomeFloor
                .findViewById(R.id.popup_tv_location);
        final OpenCloseTextView popup_close = (OpenCloseTextView) contentViewHomeFloor
                .findViewById(R.id.popup_tv_remind);
        if (remindMemoBean != null) {
            popup_close.setVisibility(View.VISIBLE);

            if (Integer.parseInt(close_remind) == 0) {
                popup_close.setText("关闭提醒");
            } else {
                popup_close.setText("开启提醒");
            }
        }
        contentViewHomeFloor.measure(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        int popupHeight = contentViewHomeFloor.getMeasuredHeight();
        int popupWidth = contentViewHomeFloor.getMeasuredWidth();
        // The popup is centred on tv_remind horizontally, with its bottom at tv_remind's top. For
        // example, tv_remind at x 100 with width 80 and a popup 300 wide gives x = 140 - 150 =
        // -10, and y = o[1] minus the popup height.
        popupRemind
                .showAtLocation(
                        tv_remind,
                        Gravity.NO_GRAVITY,
                        (o[0] + tv_remind.getWidth() / 2)
                                - popupWidth / 2,
                        o[1] - popupHeight);
        // These listeners are set again on each show and replace the ones from the previous show.
        popup_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupRemind.dismiss();
            }
        });
        popup_close.setRemindListener(new OpenCloseTextView.RemindListener() {

            @Override
            public void onClickReindListener() {
                CloseOrOpenRemind(popup_close);
                popupRemind.dismiss();
            }
        });
        popup_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectorDialog();
                popupRemind.dismiss();
            }
        });
        popup_many.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startManyRemindAct();
                popupRemind.dismiss();
            }
        });

    }

    /**
     * The repeat editor's reply is handled under MANYTIME and switches the memo to a weekly
     * reminder.
     */
    private void startManyRemindAct() {
        Intent listIntent = new Intent(AddRemindMemoActivity.this, ManyRemindActivity.class);
        startActivityForResult(listIntent, MANYTIME);
    }

    /**
     * Asks the server to toggle the reminder for mem_id; the request carries only the id. On
     * result 1 it flips close_remind locally, updates the toggle text and closes the screen.
     * Errors are ignored without a message.
     */
    private void CloseOrOpenRemind(final OpenCloseTextView tv) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().closeRemind(NetParameterUtils.closeRemind(this, mem_id)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean != null && bean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "操作成功", true, 60);
                            if (Integer.parseInt(close_remind) == 0) {
                                close_remind = "1";
                            } else {
                                close_remind = "0";
                            }
                            tv.setRemindText(Integer.parseInt(close_remind));
                            finish();
                        } else {
                            setErrorToast(bean);
                        }
                    }
                }));
    }

    /**
     * Creates a memo from the screen fields plus message_id, which is null unless the memo came
     * from a chat. Empty trimmed text stops the save and reopens the gate. Completion, error and
     * result handling match update, except for the success toast.
     */
    private void addRemindMemo() {

        String content = et_content.getText().toString().trim();

        if ("".equals(content)) {
            isTrue = true;
            dialog_loading.dismiss();
            ToastUtils.showTextToast(getApplicationContext(), "请先输入文本内容", true, 60);
        } else {

            mRxManager.add(NetWorks.getInstance().getCommonApi().addRemindMemo(NetParameterUtils.addRemindMemo(this, content, remind_time, label_id, photo, remind_type,
                    voices, repeat_date, repeat_time, message_id))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<RemindMemoBean>>() {
                        @Override
                        public void onCompleted() {
                            if (dialog_loading != null) {
                                dialog_loading.cancel();

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("RemindMemoActivity", "onError", e);
                            if (dialog_loading != null) {
                                dialog_loading.cancel();
                            }
                            isTrue = true;
                        }

                        @Override
                        public void onNext(BaseBean<RemindMemoBean> bean) {
                            int result = bean.result;
                            if (result == 1) {
                                showToast("添加成功");
                                setResult(RESULT_OK, intent);
                                delResult(bean.data);
                                finish();
                            } else {
                                isTrue = true;
                                setErrorToast(bean);
                            }
                        }
                    }));
        }

    }

    @Override
    public void initData() {
        initWidget();
    }

    //注册闹钟
    private void delResult(RemindMemoBean data) {
        if (data.reminder_time == 0 && TextUtils.isEmpty(repeat_date) && TextUtils.isEmpty(repeat_time)) {
            return;
        }
        // repeat_time is expected as "HH:mm". For example, "08:30" gives hour 8 and minute 30 for
        // the weekly alarms.
        String[] s = data.repeat_time.split(":");
        // A weekly memo gets one alarm per selected day, using day numbers from parseRepeat.
        if (data.remind_type == 2) {
            String weeksStr = parseRepeat(repeatWeak, 1);
            Mylog.i("repeatWeak === " + repeatWeak + "== weeksStr === " + weeksStr);

            String[] weeks = weeksStr.split(",");
            for (int i = 0; i < weeks.length; i++) {
                // The request code is mem_id with the loop index appended as text. For example,
                // mem_id "12" and i 1 give "121", which becomes 121. This keeps each day's alarm
                // distinct.
                String req = data.mem_id + String.valueOf(i);
                RegisterOrDeleteRemind.setAlarm(this, 2, Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(req), Integer.parseInt(weeks[i]), data);
            }
        } else {
            RegisterOrDeleteRemind.registerAlarmManager(data, this);
        }
        // 发送刷新备忘广播
        Intent intents = new Intent();
        intents.setAction("refresh_remind_memo");
        sendBroadcast(intents);
        // Closes every activity on ActivityStack, not just this one.
        ActivityStack.getInstance().finishAllStack();
    }

    /**
     * Turns a weekday bit mask into a comma list: day names when code is 0, digits 1 to 7
     * otherwise. For example, 5 (binary 101) gives "周一,周三" or "1,3".
     */
    public static String parseRepeat(int repeatWeak, int code) {
        // A mask of 0 is read as every day: 127 gives all seven days.
        if (repeatWeak == 0) {
            repeatWeak = 127;
        }
        String repeatWeaks = "", parameters = "";

        // Each test of the form value % 2^(k+1) >= 2^k checks bit k, which is day k+1. This one is
        // bit 0, Monday.
        if (repeatWeak % 2 == 1) {
            repeatWeaks += "周一";
            parameters += "1";
        }
        if (repeatWeak % 4 >= 2) {
            if ("".equals(repeatWeaks)) {
                repeatWeaks = "周二";
                parameters = "2";
            } else {
                repeatWeaks = repeatWeaks + "," + "周二";
                parameters = parameters + "," + "2";
            }

        }
        if (repeatWeak % 8 >= 4) {
            if ("".equals(repeatWeaks)) {
                repeatWeaks = "周三";
                parameters = "3";
            } else {
                repeatWeaks = repeatWeaks + "," + "周三";
                parameters = parameters + "," + "3";
            }

        }
        if (repeatWeak % 16 >= 8) {
            if ("".equals(repeatWeaks)) {
                repeatWeaks = "周四";
                parameters = "4";
            } else {
                repeatWeaks = repeatWeaks + "," + "周四";
                parameters = parameters + "," + "4";
            }

        }
        if (repeatWeak % 32 >= 16) {
            if ("".equals(repeatWeaks)) {
                repeatWeaks = "周五";
                parameters = "5";
            } else {
                repeatWeaks = repeatWeaks + "," + "周五";
                parameters = parameters + "," + "5";
            }

        }
        if (repeatWeak % 64 >= 32) {
            if ("".equals(repeatWeaks)) {
                repeatWeaks = "周六";
                parameters = "6";
            } else {
                repeatWeaks = repeatWeaks + "," + "周六";
                parameters = parameters + "," + "6";
            }

        }
        // Sunday is bit 6. Dividing by 64 gives 1 for every mask from 64 to 127.
        if ((repeatWeak / 64) == 1) {
            if ("".equals(repeatWeaks)) {
                repeatWeaks = "周日";
                parameters = "7";
            } else {
                repeatWeaks = repeatWeaks + "," + "周日";
                parameters = parameters + "," + "7";
            }

        }
        return code == 0 ? repeatWeaks : parameters;
    }

    /**
     * Reads the launch mode and fills the form. "update" uses the serialized bean when no
     * remindMemoId is given, and otherwise fetches the memo first. "chat" is rewritten to "add" so
     * saving creates a new memo, and it fills in the message text plus either a voice clip
     * (message_type 1) or an image (message_type 3).
     */
    private void initIntent() {
        intent = getIntent();
        type = intent.getStringExtra("type");
        isTrue = intent.getBooleanExtra("isTrue", true);

        if (type.equals("update")) {
            String remindMemoId = intent.getStringExtra("remindMemoId");
            if (TextUtil.isEmpty(remindMemoId)) {
                remindMemoBean = (RemindMemoBean) intent.getSerializableExtra("remindMemoBean");
                upDateRemind();
            } else {
                loadRemindDetail(remindMemoId);
            }
        } else if (type.equals("add")) {
            et_content.setHint("添加备忘信息");
            rl_titlebar.setTitleText("新建备忘");
        } else if (type.equals("chat")) {
            //由聊天消息新建备忘
            type = "add";
            rl_titlebar.getCenterTitle().setText("新建备忘");
            message_id = intent.getStringExtra("message_id");
            message_content = intent.getStringExtra("message_content");
            String url = intent.getStringExtra("link");
            int messaage_type = intent.getIntExtra("message_type", 0);
            // The chat's voice URL is used as is, with no upload. "len" arrives as a string of
            // seconds and is parsed here.
            if (messaage_type == 1) {
                int len = Integer.parseInt(intent.getStringExtra("len"));

                voice_url = url;
                tv_voice_length.setText("" + len);
                ll_voice.setVisibility(View.VISIBLE);
                voicesBean.setVoice_url(voice_url);
                voicesBean.setVoice_time(len);
                List<VoicesBean> list = new ArrayList<>();
                list.add(voicesBean);
                voices = gson.toJson(list);
            } else if (messaage_type == 3) {
                // The chat image is appended as a link. uploadImage treats it as remote only if it
                // contains "http:/".
                imgList.add(url);
                adapter.setImages(imgList);
            }
            et_content.setText(message_content);
            // Puts the cursor after the copied message text.
            et_content.setSelection(message_content.length());


        }

    }

    @Override
    public void initView() {
        // The loading dialog and its text view are created before anything else, because the
        // uploads and saves write to them.
        dialog_loading = DialogUtil.getCenterRemindDialog(this);
        dialog_text = (TextView) dialog_loading.findViewById(R.id.dialogText);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        tv_camera = (TextView) findViewById(R.id.tv_camera);
        tv_nolable = (TextView) findViewById(R.id.tv_nolable);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_label = (LinearLayout) findViewById(R.id.ll_label);
        tv_speck = (TextView) findViewById(R.id.tv_speck);
        img_play = (ImageView) findViewById(R.id.img_play);
        tv_voice_length = (TextView) findViewById(R.id.tv_voice_length);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_play_voice = (LinearLayout) findViewById(R.id.ll_play_voice);
        ll_play_voice.setOnClickListener(this);
        btn_speck = (ImageView) findViewById(R.id.btn_speck);
        tv_speck_clear = (TextView) findViewById(R.id.tv_speck_clear);
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        ll_speck = (LinearLayout) findViewById(R.id.ll_speck);
        img_label = (ImageView) findViewById(R.id.img_label);
        tv_label = (TextView) findViewById(R.id.tv_label);
        activity_add_remind_memo = (LinearLayout) findViewById(R.id.activity_add_remind_memo);
        tv_voice.setOnClickListener(this);
        tv_remind.setOnClickListener(this);
        tv_picture.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_nolable.setOnClickListener(this);
        tv_speck_clear.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        ll_label.setOnClickListener(this);
        // The remind popup's content is inflated once and reused on every showPopup.
        contentViewHomeFloor = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.remindmemo_popupwoind, null);
        popupRemind = new PopupWindow(contentViewHomeFloor, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        // A long press on the play row offers deletion of the voice clip.
        ll_play_voice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeletePopup();
                return false;
            }
        });
        // Recording overlay. Its icon level and time text are updated by the recorder listener set
        // in initListener.
        View layout = View.inflate(this, R.layout.layout_microphone, null);
        mPop = new PopupWindowFactory(this, layout);
        mImageView = (ImageView) layout.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) layout.findViewById(R.id.tv_recording_time);
        mAudioRecoderUtils = new AudioRecoderUtils();

        // Runs last so every view it fills has already been found.
        initIntent();


    }

    /**
     * Copies a loaded memo into the shared fields that the save request reads, and shows them. It
     * needs imgList and adapter to exist already.
     */
    private void upDateRemind() {
        et_content.setHint("编辑备忘信息");
        rl_titlebar.setTitleText("编辑备忘");
        mem_id = remindMemoBean.mem_id;
        remind_type = remindMemoBean.remind_type;
        remind_time = "" + remindMemoBean.reminder_time;
        repeat_date = remindMemoBean.repeat_date;
        label_id = remindMemoBean.label_id;
        content = remindMemoBean.content;
        close_remind = remindMemoBean.close_remind;
        if (!TextUtils.isEmpty(content)) {
            et_content.setText(content);
            et_content.setSelection(content.length());
        }
        // 标签
        label_name = remindMemoBean.label_name;

        // "无标签" is the placeholder for no label. The label text stays hidden in that case.
        if (!label_name.equals("无标签")) {
            tv_label.setText(label_name);
            tv_label.setVisibility(View.VISIBLE);
        }

        int label_index = remindMemoBean.label_index;
        if (label_index != 0) {
            img_label.setBackgroundResource(FileUtils.getLabelPicture(label_index));
            img_label.setVisibility(View.VISIBLE);

        }

        // 时间
        if (remind_type == 1) {
            // A remind_time of "0" means the memo has no one-time time. Otherwise it is converted
            // to display text, and that text is also what a later save sends.
            if (!TextUtils.isEmpty(remind_time)) {
                if (remind_time.equals("0")) {
                    tv_time.setVisibility(View.GONE);
                } else {
                    remind_time = AddRemindMemoUtils.timedate(remind_time);
                    tv_time.setText(remind_time);
                    tv_time.setVisibility(View.VISIBLE);
                }
            }

        } else if (remind_type == 2) {
            remind_time = "";
            repeat_time = "" + remindMemoBean.repeat_time;
            // the repeat editor's mask for the memo's days, so a save without reopening the editor keeps them
            repeatWeak = ManyRemindActivity.splitWeek(repeat_date);
            tv_time.setText(repeat_date + "\t\t" + repeat_time);
            tv_time.setVisibility(View.VISIBLE);
        }

        // 图片
        if (!TextUtils.isEmpty(remindMemoBean.photo)) {
            // Stored photos are one comma-separated string of URLs, so they go back into imgList
            // as remote entries that a save will not upload again.
            String[] splits = remindMemoBean.photo.split(",");
            List<String> list = Arrays.asList(splits);
            imgList.clear();
            imgList.addAll(list);
            adapter.setImages(imgList);
        }
        // 语音
        List<VoicesBean> voices_list = remindMemoBean.voices;
        // The voice row is shown only when the first clip has a positive length, but voices is
        // rebuilt from the whole list.
        if (voices_list != null && voices_list.size() > 0) {
            if (voices_list.get(0).getVoice_time() > 0) {
                ll_voice.setVisibility(View.VISIBLE);
                tv_voice_length.setText(voices_list.get(0).getVoice_time() + "");
                voice_url = voices_list.get(0).getVoice_url();
                voices = gson.toJson(voices_list);

            }

        }
    }

    /**
     * Built once on first use and reused. Delete empties voices and hides the row, so the next
     * save sends no clip.
     */
    private void showDeletePopup() {


        if (deleteWindow == null) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_delete,
                    null);

            TextView tv_delete = (TextView) inflate.findViewById(R.id.tv_delete);
            deleteWindow = new PopupWindow(inflate,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            deleteWindow.setBackgroundDrawable(new BitmapDrawable());
            deleteWindow.setOutsideTouchable(true);
            deleteWindow.setFocusable(true);

            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteWindow.dismiss();
                    voices = "";
                    ll_voice.setVisibility(View.GONE);
                }
            });

        }

        deleteWindow.showAsDropDown(ll_play_voice);
    }

    /**
     * Converts dp to pixels using the screen density. For example, 200 dp at density 3.0 is 600
     * px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Picking a time makes the memo a one-time reminder: the repeat fields are cleared and
     * remind_type becomes 1. The allowed range runs from TimeUtils.getMinTime of the current time
     * in seconds to three years ahead.
     */
    private void showTimeSelectorDialog() {

        timeSelector = new TimeSelectorAll(this, new TimeSelectorAll.ResultHandler() {
            @Override
            public void handle(String time) {
                remind_time = time;
                repeat_date = "";
                repeat_time = "";
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(time);
                remind_type = 1;
            }
        }, TimeUtils.getMinTime(System.currentTimeMillis() / 1000), TimeUtils.getDateAfterThreeYears(new Date()), 1);
        timeSelector.show();
    }


    @Override
    public void initListener() {

        // Runs on every layout pass of the root view.
        activity_add_remind_memo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The difference between root height and layout height stands in for the keyboard
                // height. For example, 1920 - 1800 = 120 px is under 600 px (200 dp at density 3),
                // so the keyboard counts as closed and the remind popup is dismissed.
                int heightDiff = activity_add_remind_memo.getRootView().getHeight() - activity_add_remind_memo.getHeight();
                // 软键盘收起时关闭提醒弹窗
                if (!(heightDiff > dpToPx(AddRemindMemoActivity.this, 200)) && popupRemind != null) {
                    popupRemind.dismiss();
                }
            }
        });
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            private long length;

            @Override
            public void onUpdate(double db, long time) {
                length = time;
                // Maps the loudness to the icon's drawable level: 3000 plus 60 per dB. For
                // example, 50 dB gives 6000.
                mImageView.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                mTextView.setText(NewTimeUtils.long2String(time));

            }

            @Override
            public void onStop(String filePath) {
                // The upload runs asynchronously. voices changes only when its onNext arrives, so
                // a save made before then sends the previous value.
                uploadVoice(filePath, ".amr", "audio");
                mTextView.setText(NewTimeUtils.long2String(0));
                // Length in whole seconds. For example, 12500 ms gives 12.
                int voice_time = (int) (length / 1000);
                tv_voice_length.setText(voice_time + "");
                voicesBean.setVoice_time(voice_time);
                ll_voice.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_play_voice.getLayoutParams();
                // The row's layout weight grows with the clip length. For example, 12 s gives 12 *
                // 3 + 50 = 86.
                int width = voice_time * 3 + 50;
                layoutParams.weight = width;
                ll_play_voice.setLayoutParams(layoutParams);


            }
        });
        try {
            // The hold-to-talk listener is attached only once both permissions are granted, either
            // here or in onRequestPermissionsResult.
            requestPermissions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a recorded clip under the given category. The type parameter hides the screen's type
     * field. On success it stores the URL in voicesBean and rebuilds voices. On failure it only
     * shows a toast and leaves voices as it was.
     */
    private void uploadVoice(String filePath, String format, String type) {
        final File file = new File(filePath);
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast("上传失败");
            }

            @Override
            public void onNext(UpdateDataBean updateBean) {
                voice_url = updateBean.webPathUrl;
                voicesBean.setVoice_url(voice_url);
                List<VoicesBean> list = new ArrayList<>();
                list.add(voicesBean);
                voices = gson.toJson(list);
                Log.d(TAG, "onNext: " + voices);

            }
        });
        // The name is millis, then a random digit from 0 to 8, then format.
        uploadUtils.uploadFile(file, type, System.currentTimeMillis() + new Random().nextInt(9) + format);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MANYTIME) {
            if (resultCode == RESULT_OK) {
                String week = data.getStringExtra("week");
                String time = data.getStringExtra("time");
                // repeatWeak becomes -1 if the editor sends no mask.
                repeatWeak = data.getIntExtra("repeatWeak", -1);

                tv_time.setText("每" + week + "\t" + time);
                repeat_date = week;
                repeat_time = time;
                remind_time = "";
                remind_type = 2;
                tv_time.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == LABEL) {
            if (resultCode == RESULT_OK) {
                String state = data.getStringExtra("state");
                // state "delete" clears the label, "update" renames it only, and anything else
                // carries a label_index: -1 means no label, nonzero selects one, and 0 changes
                // nothing.
                if (state != null && state != "") {
                    if (state.equals("delete")) {
                        tv_label.setVisibility(View.GONE);
                        label_id = 0;
                        label_name = "无标签";
                        img_label.setVisibility(View.GONE);
                    } else if (state.equals("update")) {
                        label_name = data.getStringExtra("newName");
                        tv_label.setText(label_name);
                    } else {
                        int label_index = Integer.parseInt(data.getStringExtra("label_index"));
                        if (label_index == -1) {
                            tv_label.setText("");
                            label_id = 0;
                            tv_label.setVisibility(View.GONE);
                            img_label.setVisibility(View.GONE);
                            label_name = data.getStringExtra("label_name");
                        } else if (label_index != 0) {
                            label_id = Integer.parseInt(data.getStringExtra("label_id"));
                            label_name = data.getStringExtra("label_name");

                            img_label.setBackgroundResource(FileUtils.getLabelPicture(label_index));
                            tv_label.setText(label_name);
                            tv_label.setVisibility(View.VISIBLE);
                            img_label.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_IMAGE) {
            // Result 2 carries a whole list under "imgList". imgList is replaced with that list
            // object, and the adapter is given the same one.
            if (resultCode == 2) {
                if (data != null) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("imgList");
                    imgList.clear();
                    imgList = images;
                    adapter.setImages(images);
                }
            } else if (resultCode == RESULT_OK) {
                // An empty or missing selection leaves the current images as they are.
                if (data != null) {
                    List<String> images = data.getStringArrayListExtra("select_result");
                    if (images != null && images.size() > 0) {
                        imgList.clear();
                        imgList.addAll(images);
                        adapter.setImages(imgList);
                    }
                }
            }
        } else if (requestCode == 0x0b) {
            // The capture is judged by the output file's length, not by resultCode. An empty file,
            // as left by a cancelled capture, is not added.
            if (mCurrentPhotoFile == null) {
                showToast("添加照片失败");
                return;
            }
            if (mCurrentPhotoFile.length() != 0) {
                String filePath = mCurrentPhotoFile.getPath();
                imgList.add(filePath);
                adapter.setImages(imgList);
            }
        }
    }

    /**
     * Creates a fresh empty imgList and a 3-column grid. The adapter is created only the first
     * time.
     */
    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        imgList = new ArrayList<>();
        if (adapter == null) {
            adapter = new ImagePickerAdapter(this, imgList, maxImgCount);
            adapter.setOnItemClickListener(this);
            adapter.setOnLongClickListener(this);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("ID", position);
            intent.putExtra("type", 1);
            intent.putExtra("imgList", (Serializable) imgList);
            startActivityForResult(intent, REQUEST_IMAGE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            startPhotoDialog();
        }
    }


    private void startPhotoDialog() {

        // The dialog and its buttons are built once. Its camera and album actions match the
        // toolbar's camera and picture handlers.
        if (photoDialog == null) {
            View view = View.inflate(this, R.layout.view_item_find_dialog, null);
            btn_takePhoto = (Button) view.findViewById(R.id.btn_takephoto);
            btn_album = (Button) view.findViewById(R.id.btn_album);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            photoDialog = DialogUtil.getMenuDialog(this, view);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                }
            });

            btn_takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoDialog != null && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                    }
                    mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), FileCacheUtil.getInstance()
                            .generateFileName(".jpg"));
                    Intent openCameraIntent = new Intent();
                    openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(AddRemindMemoActivity.this,
                            mCurrentPhotoFile));
                    startActivityForResult(openCameraIntent, 0x0b);
                }
            });

            btn_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddRemindMemoActivity.this, MultiImageSelectorActivity.class);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 9);
                    // 设置模式 (多选)
                    intent.putExtra("select_count_mode", 1);
                    // 默认选择
                    if (imgList != null && imgList.size() > 0) {
                        intent.putExtra("default_list", (ArrayList<String>) imgList);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                    if (photoDialog != null && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                    }
                }
            });

        }
        photoDialog.show();
    }


    /**
     * 上传录音需要的权限
     */
    private void requestPermissions() {
        // Recording needs both storage and microphone access. When either is missing, both are
        // requested together and the reply goes to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(AddRemindMemoActivity.this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AddRemindMemoActivity.this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                StartListener();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ActivityCompat.requestPermissions(AddRemindMemoActivity.this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case VOICE_REQUEST_CODE:
                // grantResults follows the order of the request array: index 0 is storage and
                // index 1 is the microphone.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED) {
                    try {
                        StartListener();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("已拒绝权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hold-to-talk: a press shows the overlay, starts recording and notes the touch y.
     */
    public void StartListener() {
        btn_speck.setOnTouchListener(new View.OnTouchListener() {

            private float star;
            private float end;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release that is more than 40 px above the press point cancels the recording.
                // For example, down at 900 and up at 850 is a 50 px rise, so the recording is
                // cancelled. Any smaller move stops and keeps it, which fires onStop.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_speck.setText("松开完成");
                        btn_speck.setImageResource(R.drawable.cheat_vioce_pressed);
                        mPop.showAtLocation(activity_add_remind_memo, Gravity.CENTER, 0, 0);
                        mAudioRecoderUtils.startRecord();
                        star = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_speck.setText("按住说话");
                        btn_speck.setImageResource(R.drawable.cheat_voice_normal);
                        end = event.getY();
                        // 上滑超过40像素则取消录音
                        if (star - end > 40) {
                            mAudioRecoderUtils.cancelRecord();
                        } else {
                            mAudioRecoderUtils.stopRecord();

                        }
                        mPop.dismiss();
                        break;
                }
                // Every event is consumed so the button receives the whole gesture through to the
                // release.
                return true;
            }

        });
    }

    @Override
    public void onLongClickListener(int pos) {
        this.pos = pos;
        startDeleteDialog();
    }

    /**
     * Built once and reused. Confirm removes the entry at pos from imgList and refreshes the grid.
     */
    private void startDeleteDialog() {

        if (deleteDialog == null) {
            View view = View.inflate(this, R.layout.view_item_delete, null);
            btn_sure = (Button) view.findViewById(R.id.btn_sure);
            btn_delete_cancel = (Button) view.findViewById(R.id.btn_cancel);
            deleteDialog = DialogUtil.getMenuDialog(this, view);

            btn_delete_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgList.remove(pos);
                    adapter.setImages(imgList);
                    deleteDialog.dismiss();

                }
            });

        }
        deleteDialog.show();
    }

    /**
     * The id is sent with the same parameter builder as closeRemind. An error closes the screen.
     */
    private void loadRemindDetail(String remindMemoId) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().loadRemindDetail(NetParameterUtils.closeRemind(this, remindMemoId)).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<RemindMemoBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("加载失败");
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<RemindMemoBean> bean) {
                        // Result 1 fills the form through upDateRemind. Any other result shows the
                        // server error and closes the screen.
                        if (bean.result == 1) {
                            remindMemoBean = bean.data;
                            upDateRemind();
                        } else {
                            setErrorToast(bean);
                            finish();
                        }
                    }
                }));
    }
}
