/*
 * Lets a user create a new community event or edit an existing one, then submit it to the server.
 * Taps on the form open picker screens for the category, city, city centre, map location and
 * poster. Their results come back through onActivityResult or the photo broadcast and are stored
 * in the string fields, in map_bean and in strImageUrl. On publish, getTextString copies the
 * current text into the same fields, click checks them in a fixed order, and dealEvent builds an
 * ActionDetailBean. That bean is sent to the publish or edit request according to FROM_TYPE.
 * is_open chooses which address data is required and sent: either city, centre and typed address,
 * or a point picked on the map.
 */
package com.zalralix.ckg.ui.community.events;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.TimeSelectorAll;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.MapBean;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.events.ActionDetailBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.country.CountryActivity;
import com.zalralix.ckg.ui.common.OfficeCityActivity;
import com.zalralix.ckg.ui.message.map.MapActivity;
import com.zalralix.ckg.ui.selector.image.UploadPosterActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import rx.Subscriber;

public class CreaterActActivity extends BaseActivity implements View.OnLayoutChangeListener {

    ImageView actImageView;
    /**
     * Form inputs. Category, city, centre and both time fields get click listeners that open
     * pickers; the others are read as typed text.
     */
    EditText actTheme, actAmount, actHostName, actHostPhone, actHostCity, actHostCenter,
            actHostAddress, actIntroduce, actClassify, actStartTime, actEndTime;
    SecondTitleBarViewTv titlebar;
    LinearLayout activityRootView;
    ScrollView actScrollview;
    ImageView actDeletePhoto;
    Dialog dialog_loading;
    /**
     * Reused for the category and city picker launches, so it holds whichever picker was opened
     * last.
     */
    Intent intent;                   //意图
    private Dialog hintDialog;

    private Bitmap mBitmap;
    /**
     * Current poster sources, as local paths or a poster id. Only the first entry is decoded or
     * displayed.
     */
    private List<String> imgList;
    private MyBroadCast receiver;
    private Intent intent_get;
    /**
     * Publishing requires this to be non-empty. It is filled from the "cover" extra in edit mode,
     * from a poster_id result, or from an upload response, and it is cleared by the delete button.
     */
    private String strImageUrl = null;   //活动海报图片
    /**
     * Holds the poster_id from a picker result and is reset to null after a successful publish or
     * edit.
     */
    private String poster = null;       //rxjava 海报返回参数
    /**
     * Together with onLayoutChange, decides whether the keyboard opening should scroll the form to
     * the bottom.
     */
    private boolean focus = false;       //活动说明输入框是否获得焦点
    private View llActPlace;
    private View llDetailAddress;
    private EditText et_host_place;
    private WiperSwitch wiperSwitch;
    /**
     * True while the switch is on. In that state validation and dealEvent use city, centre and
     * typed address; otherwise they use map_bean. It starts false, so a map location is required
     * by default.
     */
    private boolean is_open = false;
    /**
     * Value 1 also makes dealEvent call editEvent with the launching intent's "id" extra.
     */
    private int FROM_TYPE = 0;         // 0:发布进入，1:编辑进入
    /**
     * Collects the publish, edit and upload subscriptions so that onDestroy can clear them
     * together.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Minute-precision pattern used to format edit-mode timestamps and to compare the start and
     * end times.
     */
    private String strFormat = "yyyy-MM-dd HH:mm";
    /**
     * Refreshed from the inputs by getTextString just before validation. Picker callbacks also set
     * some of them directly.
     */
    private String strCity, strCenter, strPlace, strType, strTitle, strLinkmanName,
            strLinkmanPhone, strStartTime, strEndTime, strEventMsg, strLimit;
    /**
     * Server ids sent with the event. cat_id comes from the category result, department_id from
     * the centre result, and both come from extras in edit mode.
     */
    private String cat_id, city_id, department_id;
    /**
     * Map location chosen in MapActivity, or rebuilt from extras in edit mode. It must be non-null
     * when is_open is false.
     */
    private MapBean map_bean;
    /**
     * Posts the delayed scroll-to-bottom runnables; its pending callbacks are removed in
     * onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Keyboard-detection threshold set to a quarter of the screen height, so a 2000 px screen
     * gives 500.
     */
    private int keyHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creater_act);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and reported as handled, so the superclass does not
        // process it a second time.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void click(View v) {
        // Dispatches every click by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_right:
                // A security level of 2 or more blocks publishing and shows a dialog instead of
                // validating. Level 3 gets a message that also covers the chat module.
                if (CommonVar.getInstance().getSecurityLevel() >= 2) {
                    String show_msg = "您已被管理员禁止在社群发言";
                    if (CommonVar.getInstance().getSecurityLevel() == 3) {
                        show_msg = "您已被管理员禁止在社群和聊天模块发言";
                    }
                    showHintDialog(show_msg);
                } else {
                    // Re-reads every input first, so the checks see the text as it is now rather
                    // than stale picker values.
                    getTextString();
                    // The poster check runs before everything else and returns early. It also
                    // fails while a local poster is still uploading, because strImageUrl is only
                    // set when the upload succeeds.
                    if (TextUtils.isEmpty(strImageUrl)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请选择海报", true, 60);
                        return;
                    }
                    // Each branch shows one toast and stops, so the user sees only the first rule
                    // that fails. The title check here rejects only lengths below 2.
                    if (TextUtils.isEmpty(strTitle)) {
                        ToastUtils.showTextToast(getApplicationContext(), "主题不能为空", true, 60);
                    } else if (strTitle.length() < 2) {
                        ToastUtils.showTextToast(getApplicationContext(), "主题请输入2-20字", true, 60);
                    } else if (TextUtils.isEmpty(strType)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请选择类型", true, 60);
                    } else if (TextUtils.isEmpty(strLimit)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请设置人数限制", true, 60);
                    } else if (TextUtils.isEmpty(strLinkmanName)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请填写联系人", true, 60);
                    } else if (TextUtils.isEmpty(strLinkmanPhone)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请填写联系人电话", true, 60);
                    } else if (!StringUtils.isMobileNum(strLinkmanPhone, "")) {
                        ToastUtils.showTextToast(getApplicationContext(), "号码格式错误", true, 60);
                    } else if (TextUtils.isEmpty(strStartTime)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请填写活动开始时间", true, 60);
                    } else if (TextUtils.isEmpty(strEndTime)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请填写活动结束时间", true, 60);
                    } else if (!TimeUtils.before(strStartTime, strEndTime, strFormat)) {
                        ToastUtils.showTextToast(getApplicationContext(), "开始时间必须小于结束时间", true, 60);
                    } else if (is_open) {
                        if (TextUtils.isEmpty(strCity)) {
                            ToastUtils.showTextToast(getApplicationContext(), "请选择城市", true, 60);
                        } else if (TextUtils.isEmpty(strCenter)) {
                            ToastUtils.showTextToast(getApplicationContext(), "请选择城市中心区", true, 60);
                        } else if (TextUtils.isEmpty(strPlace)) {
                            ToastUtils.showTextToast(getApplicationContext(), "请填写详细地址", true, 60);
                        } else if (TextUtils.isEmpty(strEventMsg)) {
                            ToastUtils.showTextToast(getApplicationContext(), "请填写活动说明", true, 60);
                        } else {
                            dealEvent();
                        }
                    } else if (map_bean == null) {
                        ToastUtils.showTextToast(getApplicationContext(), "请选择活动地点", true, 60);
                    } else if (TextUtils.isEmpty(map_bean.getAddr_title())) {
                        ToastUtils.showTextToast(getApplicationContext(), "请选择活动发布地址", true, 60);
                    } else if (TextUtils.isEmpty(strEventMsg)) {
                        ToastUtils.showTextToast(getApplicationContext(), "请填写活动说明", true, 60);
                    } else {
                        dealEvent();
                    }
                }
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_post:
                // The target height keeps a 83:47 ratio using integer division first: a width of
                // 1080 gives 1080/83 = 13, then 13*47 = 611.
                int screenWidth = CommonVar.getInstance().getScreenWidth();
                CommonVar.getInstance().width = screenWidth;
                CommonVar.getInstance().high = (screenWidth / 83) * 47;
                CommonVar.getInstance().flag = false;
                Intent posterIntent = new Intent(this, UploadPosterActivity.class);
                posterIntent.putExtra("type", "bg_activity");
                // The result returns under request code 110 and is handled in onActivityResult,
                // where result codes 120, 111 and 110 are each treated differently.
                startActivityForResult(posterIntent, 110);
                break;
            case R.id.et_act_classify:
                //类型
                intent = new Intent(this, SelectServiceActivity.class);
                // The category picker answers under request code 102 with the "sort" and "sort_id"
                // extras.
                intent.putExtra("type", "3");
                startActivityForResult(intent, 102);
                break;
            case R.id.et_host_city:
                //选择城市
                intent = new Intent(this, OfficeCityActivity.class);
                // The city picker answers under request code 105 with a "city_name" extra.
                intent.putExtra("model", "0");
                startActivityForResult(intent, 105);
                break;
            case R.id.iv_detele_photo:
                //删除海报
                actImageView.setImageResource(R.drawable.poster);
                mBitmap = null;
                strImageUrl = null;
                imgList.clear();
                actDeletePhoto.setVisibility(View.GONE);
                break;
            case R.id.et_act_start_time:
                showStartTimeSelectorDialog();
                break;
            case R.id.et_act_end_time:
                // The end picker uses the start time as its lower bound, so a start time must be
                // chosen first.
                if (TextUtils.isEmpty(strStartTime)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请先选择开始时间", true, 60);
                } else {
                    showEndTimeSelectorDialog();
                }
                break;
            case R.id.et_host_center:
                // The centre picker is given the city name, so a city must already be set; its
                // answer arrives under request code 106.
                if (!TextUtils.isEmpty(strCity)) {
                    //选择城市中心区
                    Intent centerIntent = new Intent(this, CountryActivity.class);
                    centerIntent.putExtra("num", 3);
                    centerIntent.putExtra("cityName", strCity);
                    startActivityForResult(centerIntent, 106);
                } else {
                    ToastUtils.showTextToast(getApplicationContext(), "请先选城市", true, 60);
                }
                break;
            case R.id.et_host_place:
                //发布地址
                checkLocationPermission();
                break;
        }
    }

    /**
     * Overwrites the string fields with the current text of each input. Pickers write both the
     * field and the input, so the two stay equal unless the user types over a value.
     */
    private void getTextString() {
        strTitle = actTheme.getText().toString();                                 //主题
        strType = actClassify.getText().toString();                               //类型
        strLinkmanName = actHostName.getText().toString();                        //联系人
        strLinkmanPhone = actHostPhone.getText().toString();                      //联系电话
        strStartTime = actStartTime.getText().toString();                        //开始时间
        strEndTime = actEndTime.getText().toString();                              //结束时间
        strCity = actHostCity.getText().toString();                               //城市
        strCenter = actHostCenter.getText().toString();                           //中心区
        strPlace = actHostAddress.getText().toString();                           //地址
        strEventMsg = actIntroduce.getText().toString();                          //说明
        strLimit = actAmount.getText().toString();                               //人数
    }

    @Override
    public void initTitleView() {
        // Besides setting up the title bar, this registers the photo receiver that onDestroy later
        // unregisters, and computes keyHeight for onLayoutChange.
        titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        titlebar.setTitleText("创建活动");
        titlebar.setTvRightName("发布");
        titlebar.setTvLeftOnclickListener(this);
        titlebar.setTvRightOnclickListener(this);
        registerBoradcastReceiver();
        keyHeight = CommonVar.getInstance().getScreenHeight() / 4;
    }

    @Override
    public void initView() {
        // Looks up the views, wires the click listeners and, in edit mode, prefills the form from
        // the launching intent's extras.
        llActPlace = findViewById(R.id.ll_act_place);
        llDetailAddress = findViewById(R.id.ll_detail_address);
        et_host_place = (EditText) findViewById(R.id.et_host_place);
        wiperSwitch = (WiperSwitch) findViewById(R.id.wiperSwitch);
        activityRootView = (LinearLayout) findViewById(R.id.activityRootView);
        actTheme = (EditText) findViewById(R.id.et_act_theme);
        actAmount = (EditText) findViewById(R.id.et_act_amount);
        actClassify = (EditText) findViewById(R.id.et_act_classify);
        actHostName = (EditText) findViewById(R.id.et_host_name);
        actHostPhone = (EditText) findViewById(R.id.et_host_phone);
        actStartTime = (EditText) findViewById(R.id.et_act_start_time);
        actEndTime = (EditText) findViewById(R.id.et_act_end_time);
        actHostCity = (EditText) findViewById(R.id.et_host_city);
        actHostCenter = (EditText) findViewById(R.id.et_host_center);
        // Repeats the lookup made for the city input just above it.
        actHostCity = (EditText) findViewById(R.id.et_host_city);
        actHostAddress = (EditText) findViewById(R.id.et_host_address);
        actIntroduce = (EditText) findViewById(R.id.et_act_introduce);
        actImageView = (ImageView) findViewById(R.id.iv_post);
        actDeletePhoto = (ImageView) findViewById(R.id.iv_detele_photo);
        actScrollview = (ScrollView) findViewById(R.id.act_scrollview);
        actClassify.setOnClickListener(this);
        actHostCity.setOnClickListener(this);
        actHostCenter.setOnClickListener(this);
        actImageView.setOnClickListener(this);
        actDeletePhoto.setOnClickListener(this);             //删除图片
        actStartTime.setOnClickListener(this);
        actEndTime.setOnClickListener(this);
        et_host_place.setOnClickListener(this);
        intent_get = getIntent();
        // A missing extra defaults to 0, which means create mode.
        FROM_TYPE = intent_get.getIntExtra("FROM_TYPE", 0);
        imgList = new ArrayList<>();
        // Edit mode fills the fields and inputs from extras, so publishing can pass validation
        // without the user touching any picker.
        if (FROM_TYPE == 1) {
            titlebar.setTitleText("编辑活动");
            strTitle = intent_get.getStringExtra("title");
            strCity = intent_get.getStringExtra("city_name");
            department_id = intent_get.getStringExtra("department_id");
            strPlace = intent_get.getStringExtra("address");

            strLinkmanName = intent_get.getStringExtra("link_man");
            strLinkmanPhone = intent_get.getStringExtra("mobile");
            strStartTime = intent_get.getStringExtra("start_time");
            strEndTime = intent_get.getStringExtra("end_time");
            strEventMsg = intent_get.getStringExtra("brief");
            strLimit = intent_get.getStringExtra("amount");
            cat_id = intent_get.getStringExtra("cat_id");
            city_id = intent_get.getStringExtra("city_id");
            strImageUrl = intent_get.getStringExtra("cover");
            ImageLoader.getInstance().displayImage(strImageUrl, actImageView);
            imgList.add(strImageUrl);
            actTheme.setText(strTitle);
            actAmount.setText(strLimit);
            actClassify.setText(intent_get.getStringExtra("cat_name"));
            actHostName.setText(strLinkmanName);
            actHostPhone.setText(strLinkmanPhone);
            // The start_time and end_time extras must be numeric strings. Long.parseLong throws
            // NumberFormatException on a null or non-numeric value before the text is reformatted
            // with strFormat.
            strStartTime = TimeUtils.getDateToString(Long.parseLong(strStartTime), strFormat);
            actStartTime.setText(strStartTime);
            strEndTime = TimeUtils.getDateToString(Long.parseLong(strEndTime), strFormat);
            actEndTime.setText(strEndTime);
            actHostCity.setText(strCity);
            actHostCenter.setText(intent_get.getStringExtra("department_name"));
            actHostAddress.setText(strPlace);
            actIntroduce.setText(strEventMsg);
            // Edit mode starts on the map branch, so the address is taken from the map_bean built
            // below.
            is_open = false;
            String lat = intent_get.getStringExtra("lat");
            String lng = intent_get.getStringExtra("lng");
            intent_get.getStringExtra("address_tag");
            // The stored address serves as both title and detail, which fills the location input
            // and meets the map_bean checks in click.
            map_bean = new MapBean(lat, lng, strPlace, strPlace, strCity, null);
            et_host_place.setText(map_bean.getAddr_detail());
        }
        // Switching on shows the city, centre and address block; switching off shows the
        // map-location row. In both cases is_open follows the new state.
        wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if (checkState) {
                    is_open = true;
                    wiperSwitch.setChecked(true);
                    llActPlace.setVisibility(View.GONE);
                    llDetailAddress.setVisibility(View.VISIBLE);
                } else {
                    is_open = false;
                    wiperSwitch.setChecked(false);
                    llDetailAddress.setVisibility(View.GONE);
                    llActPlace.setVisibility(View.VISIBLE);
                }
            }

        });

        // When the description gains focus, the form scrolls to the bottom after 50 ms. ScrollView
        // clamps 10000 to the largest scroll offset, so this lands at the end of the content.
        actIntroduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus = hasFocus;
                if (hasFocus) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            actScrollview.smoothScrollTo(0, 10000);
                        }
                    }, 50);
                }
            }
        });

        // Layout changes of the root view are used to detect the soft keyboard opening; see
        // onLayoutChange.
        activityRootView.addOnLayoutChangeListener(this);
        // Dragging the form hides the keyboard. Returning false lets the ScrollView still handle
        // the touch and scroll.
        actScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //隐藏键盘
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // Shown by dealEvent and cancelled by the publish or edit callbacks.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
    }

    /**
     * Listens for the "act_ch_photo" action; the receiver is unregistered in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        receiver = new MyBroadCast();
        myIntentFilter.addAction("act_ch_photo");
        registerReceiver(receiver, myIntentFilter);
    }

    /**
     * Handles broadcast photo selections the same way as result code 22 in onActivityResult. It
     * updates only imgList and the preview, not strImageUrl.
     */
    public class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("act_ch_photo")) {
                List<String> data = intent.getStringArrayListExtra("paths");
                if (data != null && data.size() > 0) {
                    imgList.clear(); //移除所有的数据
                    imgList.addAll(data);
                    // The list is deduplicated and capped before its first path is decoded for the
                    // preview.
                    imgList = CreaterActActivity.this.removeDuplicateWithOrder(imgList);
                    mBitmap = BitmapFactory.decodeFile(imgList.get(0));
                    actImageView.setImageBitmap(mBitmap);
                    actDeletePhoto.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, drops pending scroll callbacks, cancels open subscriptions and
        // recycles the decoded preview bitmap.
        unregisterReceiver(receiver);
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mRxManager.clear();
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    /**
     * Keeps the first occurrence of each element in its original order, because HashSet.add
     * returns false for repeats: [a, b, a, c] becomes [a, b, c].
     */
    public List<String> removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        List sendList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        // With more than 9 unique items, a new list of the first 9 is returned, a toast is shown
        // and the passed list is cleared. Callers therefore assign the return value back to
        // imgList.
        if (list.size() > 9) {
            for (int i = 0; i < 9; i++) {
                sendList.add(list.get(i));
            }
            Toast.makeText(this, "最多放入9张图片", Toast.LENGTH_SHORT).show();
            list.clear();
            return sendList;
        } else {
            return list;
        }
    }

    /**
     * Runs only after click validation has passed. It builds the request bean from the fields,
     * then chooses between publish and edit.
     */
    private void dealEvent() {
        // The loading dialog is shown only if it is not already visible.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        ActionDetailBean actionDetailBean = new ActionDetailBean();
        actionDetailBean.cat_id = cat_id;
        actionDetailBean.title = strTitle;
        actionDetailBean.link_man = strLinkmanName;
        actionDetailBean.mobile = strLinkmanPhone;
        actionDetailBean.start_time = strStartTime;
        actionDetailBean.end_time = strEndTime;
        actionDetailBean.brief = strEventMsg;
        actionDetailBean.amount = strLimit;
        actionDetailBean.cover = strImageUrl;
        // The address fields sent depend on is_open, which matches the fields that click required
        // for that mode.
        if (is_open) {
            //是
            actionDetailBean.city_name = strCity;
            actionDetailBean.department_id = department_id;
            actionDetailBean.address = strPlace;
        } else {
            //否
            actionDetailBean.city_name = map_bean.getCity();
            // The address tag uses the detailed address when it is non-empty and falls back to the
            // title otherwise, the same choice the location input displays.
            actionDetailBean.address_tag = !TextUtil.isEmpty(map_bean.getAddr_detail()) ? map_bean.getAddr_detail() : map_bean.getAddr_title();
            actionDetailBean.address = map_bean.getAddr_title();
            actionDetailBean.lat = map_bean.getLat();
            actionDetailBean.lng = map_bean.getLng();
        }
        if (FROM_TYPE == 0) {
            sendEvent(actionDetailBean);
        } else {
            // Edit mode needs the event's server id, read from the "id" extra of the launching
            // intent.
            actionDetailBean.act_id = intent_get.getStringExtra("id");
            editEvent(actionDetailBean);
        }
    }

    /*
     * 发布为活动
     */
    private void sendEvent(ActionDetailBean actionDetailBean) {
        // Parameters are built with the same is_open flag, so the server gets the address fields
        // matching the chosen mode. io_main runs the request off the main thread and delivers
        // callbacks on it.
        mRxManager.add(NetWorks.getInstance().getCommonApi().publishEvent(NetParameterUtils.publishOrEditEvent(this, actionDetailBean, is_open)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                // The dialog closes on either completion or error; a server-side failure arrives
                // through onNext and then onCompleted.
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
                Log.e("CreaterActActivity", "onError", e);
                showToast("网络异常，发布失败");
            }

            @Override
            public void onNext(BaseBean<String> response) {
                // Only result 1 counts as success. Any other value goes to setErrorToast and keeps
                // the user on the form.
                if (response.result == 1) {
                    //发布成功
                    poster = null;
                    ToastUtils.showTextToast(getApplicationContext(), "发布成功", true, 60);
                    notifyChange();
                } else {
                    setErrorToast(response);
                }
            }
        }));
    }

    /*
     * 编辑活动信息
     */
    private void editEvent(ActionDetailBean actionDetailBean) {
        mRxManager.add(NetWorks.getInstance().getCommonApi().editEvent(NetParameterUtils.publishOrEditEvent(this, actionDetailBean, is_open)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                dialog_loading.cancel();
                Log.e("CreaterActActivity", "onError", e);
                showToast("网络异常，编辑失败");
            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.result == 1) {
                    poster = null;
                    Intent intent_back = new Intent();
                    // Result code 1 is set before notifyChange leaves, so the screen that opened
                    // the editor receives it.
                    CreaterActActivity.this.setResult(1, intent_back);
                    ToastUtils.showTextToast(getApplicationContext(), "编辑成功", true, 60);
                    notifyChange();
                } else {
                    setErrorToast(response);
                }
            }
        }));
    }

    /**
     * Tells the home screen to refresh through the HOME_FRAGMENT_NOTIFY broadcast, then leaves
     * this screen through onBackPressed.
     */
    private void notifyChange() {
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        sendBroadcast(intent);
        CreaterActActivity.this.onBackPressed();
    }

    private TimeSelectorAll startTimeSelector;
    private TimeSelectorAll endTimeSelector;

    private void showStartTimeSelectorDialog() {
        // The start picker allows times from TimeUtils.getMinTime of now up to one year ahead, and
        // preselects the current strStartTime.
        startTimeSelector = new TimeSelectorAll(CreaterActActivity.this, new TimeSelectorAll.ResultHandler() {
            @Override
            public void handle(String time) {
                strStartTime = time;
                actStartTime.setText(time);
            }

        }, TimeUtils.getMinTime(System.currentTimeMillis()), TimeUtils.getDateAfterOneYears(new Date()), strStartTime, 1);
        startTimeSelector.show();
    }

    private void showEndTimeSelectorDialog() {
        // The lower bound is the chosen start time, or the current minimum time if none is set.
        // The upper bound is one year from today, as for the start picker.
        String start_time = "";
        if (!TextUtils.isEmpty(strStartTime)) {
            start_time = strStartTime;
        } else {
            start_time = TimeUtils.getMinTime(System.currentTimeMillis());
        }
        endTimeSelector = new TimeSelectorAll(CreaterActActivity.this, new TimeSelectorAll.ResultHandler() {
            @Override
            public void handle(String time) {
                strEndTime = time;
                actEndTime.setText(time);
            }

        }, start_time, TimeUtils.getDateAfterOneYears(new Date()), strEndTime, 1);
        endTimeSelector.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is dropped before any branch reads data.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Request codes: 1 image pick, 102 category, 110 poster, 105 city, 106 city centre, 3 map
        // location.
        switch (requestCode) {
            case 1:  //图片回调
                // Result 2 replaces imgList with the returned "imgList" extra. If it is empty, the
                // placeholder is restored and the delete button hidden.
                if (resultCode == 2) {
                    if (data != null) {
                        imgList.clear(); //移除所有的数据
                        imgList.addAll((ArrayList<String>) data.getSerializableExtra("imgList"));
                        if (imgList.size() <= 0) {
                            actImageView.setImageResource(R.drawable.poster);
                            mBitmap = null;
                            actDeletePhoto.setVisibility(View.GONE);
                        }
                    }
                } else if (resultCode == 22) {
                    if (data != null) {
                        List<String> mPathList = data
                                .getStringArrayListExtra("paths");
                        if (mPathList != null && mPathList.size() > 0) {
                            imgList.clear(); //移除所有的数据
                            imgList.addAll(mPathList);
                            imgList = CreaterActActivity.this.removeDuplicateWithOrder(imgList);
                            mBitmap = BitmapFactory.decodeFile(imgList.get(0));
                            actImageView.setImageBitmap(mBitmap);
                            actDeletePhoto.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 102: //分类回调
                // cat_id is what dealEvent sends; the category text is only updated when the
                // returned name is non-empty.
                strType = data.getStringExtra("sort");
                cat_id = data.getStringExtra("sort_id");
                if (!TextUtils.isEmpty(strType)) {
                    actClassify.setText(strType);
                }
                break;
            case 110:
                //海报图片回调
                if (resultCode == 120) {
                    poster = data.getStringExtra("poster_id");
                    imgList.clear();
                    imgList.add(data.getStringExtra("poster_id"));
                    ImageLoader.getInstance().displayImage(data.getStringExtra("poster_id"), actImageView, PicOptionsUtil.getOptions(R.drawable.icon_default_home_item_one_pic));
                    actDeletePhoto.setVisibility(View.VISIBLE);
                    strImageUrl = data.getStringExtra("poster_id");             //活动海报图片
                } else if (resultCode == 111) {
                    String photoPath = data.getStringExtra("file_path");
                    Glide.clear(actImageView);
                    File file = new File(photoPath);
                    GlideImageLoader.getInstance().displayImage(this, file, actImageView);
                    uploadFile(file, 1);
                    actDeletePhoto.setVisibility(View.VISIBLE);
                } else if (resultCode == 110) {
                    String photoPath = data.getStringExtra("file_path");
                    Glide.clear(actImageView);
                    File file = new File(photoPath);
                    GlideImageLoader.getInstance().displayImage(this, file, actImageView);
                    uploadFile(file, 1);
                    actDeletePhoto.setVisibility(View.VISIBLE);
                }
                break;
            case 105:
                // Stores the chosen city name; a centre chosen earlier stays as it is.
                strCity = data.getStringExtra("city_name");
                if (!TextUtils.isEmpty(strCity)) {
                    actHostCity.setText(strCity);
                }
                break;
            case 106:
                Bundle bundle = data.getExtras();
                // The centre name and its department_id are stored together, and only when a name
                // is returned.
                if (!TextUtils.isEmpty(bundle.getString("countryName"))) {
                    strCenter = bundle.getString("countryName");
                    department_id = bundle.getString("department_id");
                    actHostCenter.setText(strCenter);
                }
                break;
            case 3:  //地图获取地址回调
                // The map result is applied only on RESULT_OK. The input shows the detailed
                // address when present, otherwise the title.
                if (resultCode == Activity.RESULT_OK) {
                    map_bean = data.getParcelableExtra("addr");
                    Mylog.i("发布处接收到的数据==============" + map_bean);
                    if (!TextUtil.isEmpty(map_bean.getAddr_detail())) {
                        et_host_place.setText(map_bean.getAddr_detail());
                    } else {
                        et_host_place.setText(map_bean.getAddr_title());
                    }
                }

                break;
        }
    }

    /**
     * Uploads a local poster and, on success, stores the returned web URL in strImageUrl for the
     * next publish. On failure only a toast is shown and strImageUrl keeps its previous value.
     */
    private void uploadFile(File cropDestinationFile, final int type) {
        UploadUtils utils = new UploadUtils(this, mRxManager);
        Subscriber<UpdateDataBean> subscriber = new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                strImageUrl = updateDataBean.webPathUrl;
            }
        };
        utils.addSubscribe(subscriber);
        // The millisecond time and a random 0–8 are added as numbers before ".png" is appended, so
        // 1000 plus 5 gives "1005.png".
        utils.uploadFile(cropDestinationFile, "pic", System.currentTimeMillis() + new Random().nextInt(9) + ".png");
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
            oldTop, int oldRight, int oldBottom) {
        // A zero bottom appears on the first layout pass, before there is a previous size to
        // compare, so that case is skipped.
        if (oldBottom == 0 || bottom == 0) {
            return;
        }
        //手机键盘弹起的判断
        if ((oldBottom - bottom) > keyHeight && focus) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actScrollview.smoothScrollTo(0, 10000);
                }
            }, 50);
        }
    }

    private void checkLocationPermission() {
        // Asks for fine location. Only a granted permission opens MapActivity under request code
        // 3; closing or denying the request shows a toast.
        HiPermission.create(this)
                .title("星河圈申请获取位置权限")
                .msg("在下方弹窗中选择允许后，你可以使用[位置]发送位置消息。你还可以其他场景中访问位置信息，比如考勤打卡、外勤审批等。")
                .checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭了权限");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("用户关闭了权限");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Intent intent = new Intent(CreaterActActivity.this, MapActivity.class);
                        startActivityForResult(intent, 3);
                    }

                });
    }

    /**
     * The dialog is built once and cached. Its texts are set only while it is being built, and
     * later calls just show it again.
     */
    private void showHintDialog(String show_msg) {
        if (hintDialog == null) {
            hintDialog = DialogUtil.getDialog(this, LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null), true);
            TextView tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView tv_tittle = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView tv_right = (TextView) hintDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_tittle.setText(show_msg);
            // Tapping the right-hand button dismisses the dialog.
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintDialog.cancel();
                }
            });
        }
        hintDialog.show();
    }
}
