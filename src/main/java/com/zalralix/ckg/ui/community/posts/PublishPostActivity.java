/*
 * Runs a screen for composing a community post: a text editor with an emoji panel, a grid of up to
 * nine attached images, and a label for who may see the post. A text watcher keeps a live "n/1024"
 * counter, cuts off longer text and copies the text into strMsg. On back, strMsg and imgList
 * decide whether to leave at once or ask first. Images reach imgList from the album picker, the
 * camera or the photo preview, all through onActivityResult, and GridAdapter draws that list plus
 * one trailing add cell. initView must run before initListener, because the listeners and the
 * grid's click handler use the imgList, adapter and imm that initView creates.
 */
package com.zalralix.ckg.ui.community.posts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.NoScrollGridView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.quadevo.base.views.face.FaceRelativeLayout;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.ui.PhotoActivity;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.widget.dialog.ChosePhotoDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * All clicks registered with "this", including the title bar's left and right actions, are handled
 * in onClick by view id.
 */
public class PublishPostActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private EmojiconEditText ed_write_msg;
    private EmojiconTextView et_forward_content;
    private ImageView iv_add_photo;
    private ImageView iv_add_at_person;
    private ImageButton btn_addface;
    private ImageView iv_check_look;
    private RelativeLayout rl_check_look;
    private RelativeLayout rl_face;
    private FaceRelativeLayout facerelative;
    private RelativeLayout rl_forward;
    private ImageView iv_forward_icon;
    private TextView tv_forward_title;
    private TextView tv_check_look;
    private TextView tv_words_length;
    private NoScrollGridView noScrollgridview;
    private ChosePhotoDialog chosePhotoDialog;
    /**
     * Target file for the current camera capture, created in onGuarantee and checked under request
     * 11 in onActivityResult; a non-zero length there is taken to mean the camera wrote a photo.
     */
    private File mCurrentPhotoFile;
    /**
     * Local file paths of the attachments in grid order: adapter positions 0 to size-1 map to
     * these entries, and position size is the add cell. The preview result can replace this
     * reference outright, so always read it through this field rather than keeping a copy.
     */
    private List<String> imgList;

    /**
     * Read only by showSelectType cases 4 and 5; while it is null those labels show just their
     * prefix.
     */
    private List<FriendGroupBean> groupArray;
    private GridAdapter adapter;
    private CommonDialog exitDialog;
    private InputMethodManager imm;
    private final String fileType_image = "image";
    private final String fileType_video = "video";
    private String videoPath;
    /**
     * Chooses the video branches: a tap on a thumbnail opens the video player instead of the photo
     * preview, and the add cell is hidden.
     */
    private String mediatype = fileType_image;
    /**
     * Copy of the editor text kept by afterTextChanged; when it is empty and imgList is empty, the
     * back action leaves without a confirm dialog.
     */
    private String strMsg = "";
    private String strImgUrls = "";
    /**
     * When true, the watcher clears the editor on the edit where first_edit is still set, so the
     * first keystroke wipes the replaced text.
     */
    boolean has_replace = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // Both title bar actions are sent to onClick, which handles them as iv_left (leave) and
        // tv_right.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.publish_post));
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName(getString(R.string.publish));
    }

    @Override
    public void initView() {
        ed_write_msg = (EmojiconEditText) findViewById(R.id.ed_write_msg);
        et_forward_content = (EmojiconTextView) findViewById(R.id.et_forward_content);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        iv_add_at_person = (ImageView) findViewById(R.id.iv_add_at_person);
        btn_addface = (ImageButton) findViewById(R.id.btn_addface);
        iv_check_look = (ImageView) findViewById(R.id.iv_check_look);
        rl_check_look = (RelativeLayout) findViewById(R.id.rl_check_look);

        rl_face = (RelativeLayout) findViewById(R.id.rl_face);
        facerelative = (FaceRelativeLayout) findViewById(R.id.facerelative);
        // Emoji picked in the face panel are inserted into ed_write_msg.
        facerelative.setOnFaceSelectedListener(ed_write_msg);
        rl_forward = (RelativeLayout) findViewById(R.id.rl_forward);
        iv_forward_icon = (ImageView) findViewById(R.id.iv_forward_icon);
        tv_forward_title = (TextView) findViewById(R.id.tv_forward_title);
        tv_check_look = (TextView) findViewById(R.id.tv_check_look);
        tv_words_length = (TextView) findViewById(R.id.tv_words_length);

        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The list must exist before the adapter is attached, because getCount reads its size as
        // soon as the grid lays out.
        imgList = new ArrayList<>();
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        // Shared by the back action, the editor tap and the emoji toggle to hide or show the soft
        // keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initListener() {
        iv_add_photo.setOnClickListener(this);
        iv_add_at_person.setOnClickListener(this);
        btn_addface.setOnClickListener(this);
        rl_check_look.setOnClickListener(this);
        ed_write_msg.setOnClickListener(this);
        // Drives the character counter, the 1024-character limit and the strMsg copy.
        ed_write_msg.addTextChangedListener(mTextWatcher);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int article_id, long id) {
                // The last position is the add cell. For example, with 3 images, positions 0 to 2
                // are thumbnails and 3 is the add cell. With no images that cell is hidden, so the
                // size check stops the dialog from opening from it.
                if (article_id == imgList.size()) {
                    //如果没有图片添加，不能选择观看
                    if(imgList.size() != 0){
                        addPhotoDialog();
                    }

                } else {
                    // In video mode a tap plays videoPath under request 557, a code that
                    // onActivityResult does not handle.
                    if (fileType_video.equals(mediatype)) {
                        Intent intent = new Intent(PublishPostActivity.this, VideoPlayActivity.class);
                        intent.putExtra("video_path", videoPath);
                        startActivityForResult(intent, 557);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Intent intent = new Intent(PublishPostActivity.this, PhotoActivity.class);
                        // The preview gets the tapped index and the whole list under request 2,
                        // and can return result code 2 with an edited list.
                        intent.putExtra("ID", article_id);
                        intent.putExtra("imgList", (Serializable) imgList);
                        startActivityForResult(intent, 2);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The keyboard is hidden first, so it does not stay over the dialog or the
                // previous screen.
                if (imm.isActive()) {//如果开启
                    imm.hideSoftInputFromWindow(ed_write_msg.getWindowToken(), 0);//关闭软件盘
                }
                // Nothing typed and nothing attached means nothing would be lost, so the screen
                // closes at once; otherwise showExitDialog asks before leaving.
                if (TextUtils.isEmpty(strMsg) && imgList.size() <= 0) {

                    onBackPressed();

                } else {
                    showExitDialog();
                    return;
                }
                break;
            case R.id.tv_right:
                // Opens CircleDetailActivity without passing the text or the images.
                startActivity(new Intent(this,CircleDetailActivity.class));
                break;
            case R.id.iv_add_photo:
                //1.添加图片
                addPhotoDialog();
                break;
            case R.id.btn_addface:
                showAboutFaceAddMore(rl_face);
                break;
            case R.id.ed_write_msg:
                // Tapping the editor while the emoji panel is open hides the panel and restores
                // the emoji icon, so the button again means "show emoji".
                if (rl_face.getVisibility() == View.VISIBLE) {//当表情被显示的时候，如果点击editext，那么影藏表情
                    rl_face.setVisibility(View.GONE);//影藏表情的布局
                    btn_addface.setBackground(null);
                    btn_addface.setBackgroundResource(R.drawable.btn_expression);
                }

                break;
        }
    }

    /**
     * 切换表情面板与系统软键盘
     */
    private void showAboutFaceAddMore(View view_show) {
        // The button icon always shows the other input mode: the keyboard icon while the panel is
        // open, the emoji icon while it is hidden. Each branch swaps the panel's visibility and
        // sets the icon to match.
        if (view_show.getVisibility() == View.VISIBLE) {//当表情被显示的时候，点击表情按钮的时候弹出系统软件盘
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(ed_write_msg.getWindowToken(), 0);//关闭软件盘
                try {
                    // Sleeps the UI thread 100 ms between hiding the keyboard and changing the
                    // panel.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                view_show.setVisibility(View.GONE);//隐藏表情
                btn_addface.setBackground(null);
                btn_addface.setBackgroundResource(R.drawable.btn_expression);
                // SHOW_FORCED asks the input method to show the keyboard even though this request
                // did not come from the user tapping the field.
                imm.showSoftInput(ed_write_msg, InputMethodManager.SHOW_FORCED);
            } else {
                view_show.setVisibility(View.GONE);
                btn_addface.setBackground(null);
                btn_addface.setBackgroundResource(R.drawable.btn_expression);
                imm.showSoftInput(ed_write_msg, InputMethodManager.SHOW_FORCED);
            }

        } else {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(ed_write_msg.getWindowToken(), 0);//关闭软件盘
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                view_show.setVisibility(View.VISIBLE);//显示表情框
                btn_addface.setBackground(null);
                btn_addface.setBackgroundResource(R.drawable.icon_keyboard);
            } else {
                view_show.setVisibility(View.VISIBLE);//显示表情框
                btn_addface.setBackground(null);
                btn_addface.setBackgroundResource(R.drawable.icon_keyboard);
            }
        }
    }

    /**
     * 添加图片
     */
    private void addPhotoDialog() {
        // The dialog is built once and reused, so both choice callbacks stay tied to this
        // activity.
        if (chosePhotoDialog == null) {
            chosePhotoDialog = new ChosePhotoDialog(this, new ChosePhotoDialog.OnClickLister() {
                @Override
                public void choiceAlbum() {
                    Intent intent = new Intent(PublishPostActivity.this, MultiImageSelectorActivity.class);
                    // The picker allows up to 9 picks, the same cap the grid enforces, and replies
                    // under request 2 with RESULT_OK.
                    intent.putExtra("max_select_count", 9);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }

                @Override
                public void choiceTakePhoto() {
                    // The camera starts only from onGuarantee, after the CAMERA permission is
                    // granted.
                    checkCameraPermission();
                }
            });
        }
        chosePhotoDialog.show();

    }

    /**
     * 检测是否有相机权限
     */
    private void checkCameraPermission() {
        HiPermission.create(this)
                .title("方圆间申请获取相机权限")
                .msg("在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片和视频。")
                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        // Closing the permission prompt and denying it show the same toast, and no
                        // photo is taken.
                        showToast(getString(R.string.permission_on_close));
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast(getString(R.string.permission_on_close));
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Each capture gets a newly named .jpg in the picture cache directory. The
                        // camera writes to that file's URI, and the result arrives as request 11.
                        mCurrentPhotoFile = new File(FileCacheUtil.getInstance()
                                .getPicCacheDir(), FileCacheUtil
                                .getInstance().generateFileName(".jpg"));
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, OpenFileUtil.getUri(PublishPostActivity.this, mCurrentPhotoFile));
                        startActivityForResult(intent, 11);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 2:
                // Request code 2 is shared: the preview returns result
                // code 2 with a replacement "imgList", and the album picker returns RESULT_OK with
                // "select_result".
                if (resultCode != RESULT_OK) {
                    if (resultCode == 2 && data != null) {
                        // The preview's list replaces the field reference. The adapter reads
                        // imgList through the outer field, so it sees the new list when notified.
                        imgList.clear();
                        imgList = (ArrayList<String>) data.getSerializableExtra("imgList");
                        adapter.notifyDataSetChanged();
                        // The grid is shown only while there are attachments, and this same check
                        // follows every change to imgList.
                        if (imgList.size() > 0) {
                            noScrollgridview.setVisibility(View.VISIBLE);
                        } else {
                            noScrollgridview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (data != null) {
                        List<String> path = data.getStringArrayListExtra("select_result");
                        // A null or empty selection leaves the current list alone. A non-empty one
                        // replaces it rather than appending: 3 existing images plus a pick of 2
                        // leaves 2.
                        if (path != null && path.size() > 0) {
                            imgList.clear();
                            imgList.addAll(path);
                            adapter.notifyDataSetChanged();
                            if (imgList.size() > 0) {
                                noScrollgridview.setVisibility(View.VISIBLE);
                            } else {
                                noScrollgridview.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case 11:
                if (mCurrentPhotoFile != null) {
                    // A zero-length file means the camera wrote nothing, for example when the
                    // capture was cancelled. The size check keeps the cap, so with 9 images
                    // already attached a new capture is dropped.
                    if (mCurrentPhotoFile.length() != 0 && imgList.size() < 9) {
                        String path = mCurrentPhotoFile.getPath();
                        imgList.add(path);
                        adapter.notifyDataSetChanged();
                        if (imgList.size() > 0) {
                            noScrollgridview.setVisibility(View.VISIBLE);
                        } else {
                            noScrollgridview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no capture file there is nothing to add, so a failure toast is shown
                    // and the method returns before calling super.
                    ToastUtils.showTextToast(getApplicationContext(), "添加照片失败", true, 60);
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片显示管理器
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // One more than the image count, for the trailing add cell.
            return imgList.size() + 1;
        }

        public Object getItem(int item) {
            // Cells are never fetched by item; getView reads paths straight from imgList.
            return null;
        }

        public long getItemId(int id) {
            return id;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // With attach set to true, inflate returns the new LinearLayout wrapper, so
                // convertView and its holder tag belong to that wrapper.
                convertView = inflater.inflate(R.layout.more_released_img_item,
                        new LinearLayout(PublishPostActivity.this), true);
                holder = new ViewHolder();
                holder.image = (GifImageView) convertView.findViewById(R.id.item_grida_image);
                holder.iv_detele = (ImageView) convertView.findViewById(R.id.iv_detele);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //1.是否在测量中
            if (noScrollgridview.isOnMeasure) {
                return convertView;
            }
            holder.image.setVisibility(View.VISIBLE);
            //2.删除按钮的点击事件
            holder.iv_detele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除list里面
                    imgList.remove(position);
                    //刷新list列表数据
                    notifyDataSetChanged();
                    //列表里面没有数据则隐藏列表
                    if (imgList.size() > 0) {
                        noScrollgridview.setVisibility(View.VISIBLE);
                    } else {
                        noScrollgridview.setVisibility(View.GONE);
                    }
                }
            });

            //3.如果position与图片路径url列表的长度相等的话，加载添加按钮
            if (position == imgList.size()) {
                if (imgList.size() > 0) {
                    holder.iv_detele.setVisibility(View.GONE);
                    if (fileType_video.equals(mediatype)) {
                        holder.image.setVisibility(View.GONE);
                    } else {
                        holder.image.setImageResource(R.drawable.btn_add);
                    }
                } else {
                    holder.iv_detele.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.iv_detele.setVisibility(View.VISIBLE);
                // The path is wrapped as a file URI for Universal Image Loader. Paths containing
                // ".gif" go instead to Glide's GIF loader, so they play as animations in the
                // GifImageView.
                final String uri = ImageDownloader.Scheme.FILE.wrap(imgList.get(position));
                if (imgList.get(position).contains(".gif")) {
                    GlideImageLoader.getInstance().displayImageGif(getApplicationContext(),
                            new File(imgList.get(position)), holder.image);
                } else {
                    ImageLoader.getInstance().displayImage(uri, holder.image, PicOptionsUtil.getOptions(R.drawable.btn_add));
                }
            }
            //最多9张，第10格不显示
            if (position == 9) {
                holder.image.setVisibility(View.GONE);
                holder.iv_detele.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            GifImageView image;
            ImageView iv_detele;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        // Read and cleared only in afterTextChanged when has_replace is set.
        private boolean first_edit;
        private String before_str;

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            before_str = ed_write_msg.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String str = s.toString();
                // Shows the length in UTF-16 units against the limit, for example "12/1024".
                tv_words_length.setText(str.length() + "/1024");

                if (str.length() > 1024) {
                    ToastUtils.showTextToast(PublishPostActivity.this, "你输入的字数已经超过了限制！", true, 60);
                    // Length counts UTF-16 units, so an emoji outside the basic plane uses two of
                    // the 1024; the cut steps back one unit rather than fall between its halves.
                    int cut = Character.isHighSurrogate(str.charAt(1023)) ? 1023 : 1024;
                    // setText runs this watcher again with at most 1024 units, which does not pass
                    // the check, so the recursion stops after one pass.
                    ed_write_msg.setText(str.substring(0, cut));
                    // Keeps the caret at the end of the trimmed text, not at position 0.
                    ed_write_msg.setSelection(cut);
                }

                //处理替换文字，第一次输入的时候清空文字
                if (has_replace) {
                    if (first_edit) {
                        first_edit = false;
                        ed_write_msg.setText("");
                    }
                }

                // Reads the editor instead of s, because setText above may have replaced its
                // contents.
                strMsg = ed_write_msg.getText().toString();
            } catch (Exception e) {
                // Any exception is caught and printed, so it does not propagate out of the
                // editor's callback.
                e.printStackTrace();
            }
        }
    };

    /**
     * 显示点击“谁可以看”的类型
     *
     * @param type
     */
    private void showSelectType(int type) {
        // Types 1 to 3 set fixed labels, 4 and 5 build a list of groups, and 6 and 7 show only a
        // prefix; any other value changes nothing.
        StringBuilder s = null;
        switch (type) {
            case 1:
                iv_check_look.setImageResource(R.drawable.icon_select_open);
                tv_check_look.setText("所有人可见");
                break;
            case 2:
                iv_check_look.setImageResource(R.drawable.icon_select_friend);
                tv_check_look.setText("好友可见");
                break;
            case 3:
                iv_check_look.setImageResource(R.drawable.icon_select_secrecy);
                tv_check_look.setText("仅自己可见");
                break;
            case 4:
                int partNumberPeople = 0;
                s = new StringBuilder("部分好友:");
                iv_check_look.setImageResource(R.drawable.icon_select_part);
                if (groupArray != null) {
                    for (int i = 0; i < groupArray.size(); i++) {
                        // A group with select_type 1 is shown with its user_count. Otherwise the
                        // selected friends in beans are counted, and groups with null beans are
                        // skipped. For example, group A (select_type 1, user_count 5) and group B
                        // with 2 selected friends give "部分好友:A(5),B(2)".
                        if (groupArray.get(i).select_type == 1) {
                            s.append(groupArray.get(i).name).append("(").append(groupArray.get(i).user_count).append(")").append(",");
                        } else {
                            if (groupArray.get(i).beans != null) {
                                // The count is reset for each group, so one group's selections
                                // never add to the next.
                                partNumberPeople = 0;
                                for (UserBean friend : groupArray.get(i).beans) {
                                    if (friend.isSelected()) {
                                        partNumberPeople++;
                                    }
                                }
                                s.append(groupArray.get(i).name).append("(").append(partNumberPeople).append(")").append(",");
                            }
                        }
                    }
                }
                // Removes the trailing comma. If no group was appended, the prefix's final colon
                // is removed instead.
                s.deleteCharAt(s.length() - 1);
                tv_check_look.setText(s.toString());
                break;
            case 5:
                int partNoNumberPeople = 0;
                s = new StringBuilder("不给谁看:");
                iv_check_look.setImageResource(R.drawable.icon_select_invisible);
                if (groupArray != null) {
                    for (int i = 0; i < groupArray.size(); i++) {
                        // Built the same way as case 4, under the "不给谁看:" prefix and the invisible
                        // icon.
                        if (groupArray.get(i).select_type == 1) {
                            s.append(groupArray.get(i).name).append("(").append(groupArray.get(i).user_count).append(")").append(",");
                        } else {
                            if (groupArray.get(i).beans != null) {
                                partNoNumberPeople = 0;
                                for (UserBean friend : groupArray.get(i).beans) {
                                    if (friend.isSelected()) {
                                        partNoNumberPeople++;
                                    }
                                }
                                s.append(groupArray.get(i).name).append("(").append(partNoNumberPeople).append(")").append(",");
                            }
                        }
                    }

                }

                s.deleteCharAt(s.length() - 1);
                tv_check_look.setText(s.toString());
                break;
            case 6:
                iv_check_look.setImageResource(R.drawable.icon_select_part);
                s = new StringBuilder("企业内可见:");
                tv_check_look.setText(s);
                break;
            case 7:
                iv_check_look.setImageResource(R.drawable.icon_select_invisible);
                s = new StringBuilder("企业内不可见:");
                tv_check_look.setText(s);
                break;
        }

    }


    /**
     * 退出编辑的对话框的显示
     */
    private void showExitDialog() {
        // The dialog is created once and reused. Confirm leaves through onBackPressed, and cancel
        // does nothing, so editing goes on with text and images kept.
        if (exitDialog == null) {
            exitDialog = new CommonDialog(this, false, new CommonDialog.OnClickLister() {


                @Override
                public void handleConfirm() {
                    onBackPressed();
                }

                @Override
                public void handleCancel() {


                }
            });
        }
        exitDialog.show("您是否执行此操作？");
    }
}
