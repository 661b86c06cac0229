/*
 * Shows a picked map location's title and editable detail text and, on confirm, either broadcasts
 * the edited MapBean back (chart_type 0) or uploads a cached screenshot and sends it as a location
 * message to a user or group (types 1 and 2). onCreate reads every intent extra, and initView then
 * reads mapBean, so a missing "addr" extra fails at the first setText. The title bar's right
 * button toggles is_edit, which only changes focus, cursor and keyboard; the detail text is read
 * whenever confirm is pressed. Uploads run through UploadUtils on mRxManager, which onDestroy
 * clears.
 */
package com.zalralix.ckg.ui.message.map;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.MapBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

import rx.Subscriber;

public class MapAddressEditActivity extends BaseActivity {
    private MapBean mapBean;
    private TextView tv_title;
    private EditText et_detail;
    private Button btn_confirm;
    private SecondTitleBarViewTv rl_titlebar;
    private int type;
    private Dialog dialog_loading;
    private SimpleUserBean toChartBean;
    private Group toGroupBean;
    private String subject_id;
    private String subject_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_address_edit_layout);
        // Defaults to 0 when the extra is absent, so such an intent takes the broadcast path in
        // setDataBack.
        type=getIntent().getIntExtra("chart_type",0);
        mapBean= getIntent().getParcelableExtra("addr");
        Mylog.i("接收的数据======="+mapBean);
        // Both targets are only read by the send paths (types 1 and 2), which dereference them
        // without null checks, so callers using those types must pass both extras.
        toChartBean= (SimpleUserBean) getIntent().getSerializableExtra("to_chat");
        toGroupBean= (Group) getIntent().getSerializableExtra("to_group");
        subject_id=getIntent().getStringExtra("subject_id");
        subject_name=getIntent().getStringExtra("subject_id_name");
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAddressEditActivity.this.finish();
            }
        });
        rl_titlebar.setTvRightName("编辑");
        rl_titlebar.setTitleText("地点详情");
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode clears focus, hides the cursor and forces the keyboard down;
                // entering it does the reverse and shows the keyboard.
                if(is_edit){
                    is_edit=false;
                    rl_titlebar.setTvRightName("编辑");
                    et_detail.clearFocus();
                    et_detail.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) MapAddressEditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_detail.getWindowToken(), 0); //强制隐藏键盘
                }else{
                    rl_titlebar.setTvRightName("完成");
                    is_edit=true;
                    et_detail.requestFocus();
                    et_detail.setCursorVisible(true);
                    // Selection at the text length puts the cursor after the last character, e.g.
                    // "abc" gives position 3.
                    et_detail.setSelection(et_detail.getText().toString().length());
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    @Override
    protected void click(View view) {

    }
    /**
     * Starts false to match the read-only state initView sets up (focus cleared, cursor hidden).
     */
    boolean is_edit=false;
    @Override
    public void initView() {
        dialog_loading= DialogUtil.getCenterProgressDialog(this,R.string.please_wait,false);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_detail = (EditText) findViewById(R.id.tv_detail);
        // The title is shown in a plain TextView, so setDataBack reads it back unchanged; only the
        // detail can be edited.
        tv_title.setText(mapBean.getAddr_title());
        et_detail.setText(mapBean.getAddr_detail());
        et_detail.clearFocus();
        et_detail.setCursorVisible(false);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDataBack();
            }
        });
    }

    /**
     * Type 0 copies title and detail into mapBean, broadcasts it under action "map_data" and
     * finishes; types 1 and 2 both upload first. Any other type does nothing and the screen stays
     * open.
     */
    protected void setDataBack() {
        switch (type){
            case 0:
                Intent intent=new Intent();
                mapBean.setAddr_title(tv_title.getText().toString());
                mapBean.setAddr_detail(et_detail.getText().toString());
                intent.putExtra("addr",mapBean);
                intent.setAction("map_data");
                sendBroadcast(intent);
                Mylog.i("发送广播========== 此时的数据=="+mapBean);
                finish();
                break;
            case 1:
                picUpload();
                break;
            case 2:
                picUpload();
                break;
        }

    }
    /**
     * Passed to UploadUtils so upload subscriptions are dropped when onDestroy clears it.
     */
    private RxManager mRxManager = new RxManager();
    @Override
    protected void onDestroy() {
        if (null != mRxManager) {
            mRxManager.clear();
        }
        super.onDestroy();
    }
    /**
     * Builds a transfer message from data.msg plus the JSON of data, stores it only in the local
     * database, then broadcasts SHARE_FORWARD with its id and returns RESULT_OK; unlike
     * sendLocationMsg it does not call CommonVar.sendMessage.
     */
    private void sendMessage(BaseBean<MsgForwardBean> msgForwardBeanBaseBean) {
        dialog_loading.cancel();
        SQLiteDBService db = SQLiteDBService.getInstance();
        Gson gson = new Gson();
        com.quadevo.xmpp.xmpp.bean.Message message = MessageUtil.createTransferMsg(CommonVar.getInstance().getPerferceMap().get("uid"), toChartBean.user_id, toGroupBean.getId(), subject_id, subject_name, msgForwardBeanBaseBean.data.msg, null, gson.toJson(msgForwardBeanBaseBean.data), "transfer");
        db.saveChatMessage(message);
        Intent intent = new Intent(ConstantReceiver.SHARE_FORWARD);
        intent.putExtra("message_id", message.getMsgId());
        sendBroadcast(intent);
        ToastUtils.showTextToast(getApplicationContext(), "发送成功", true, 60);
        setResult(RESULT_OK);
        finish();
    }
    /**
     * 上传截图
     */
    private void picUpload() {
        // The screenshot is expected at the fixed name map_name.png in the picture cache
        // directory; this method only uploads it.
        File upLoadFile = new File(FileCacheUtil.getInstance().getPicCacheDir(), "map_name.png");
        if (dialog_loading != null) {
            dialog_loading.show();
        }
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("图片上传失败");
                if (dialog_loading != null && dialog_loading.isShowing()) {
                    dialog_loading.cancel();
                }
                // Posting 12 makes the handler cancel the dialog, toast and finish; onCompleted
                // alone only closes the dialog.
                handler.sendEmptyMessage(12);
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                String webPathUrl = updateDataBean.webPathUrl;
                // The returned web path becomes the message thumbnail; the success path finishes
                // the activity inside sendLocationMsg.
                sendLocationMsg(webPathUrl);
            }
        });
        // The random 0–8 is added numerically to the milliseconds, not appended: 1000 + 5 gives
        // "1005.png".
        uploadUtils.uploadFile(upLoadFile, "pic", System.currentTimeMillis() + new Random().nextInt(9) + ".png");
    }

    /**
     * Stores the edited detail, wraps the picture URL, coordinates, title and detail in a
     * MsgForwardBean, and uses its JSON both as message body and as the extra payload.
     */
    private void sendLocationMsg(String pic) {
        mapBean.setAddr_detail(et_detail.getText().toString());
        MsgForwardBean msgForwardBean = MessageUtil.createMsgForwardBean(pic, mapBean.getLat(),
                mapBean.getLng(), mapBean.getAddr_title(), mapBean.getAddr_detail());
        Gson gson = new Gson();
        String location_string = gson.toJson(msgForwardBean);
        com.quadevo.xmpp.xmpp.bean.Message charBean = MessageUtil.createTransferMsg(CommonVar.getInstance().getPerferceMap().get("uid"), toChartBean.user_id, toGroupBean.getId(), subject_id, subject_name, location_string, null, location_string, "transfer");
        //发送消息
        if (TextUtils.isEmpty(toGroupBean.getId()) || toGroupBean.getId().equals("0")) {
            CommonVar.getInstance().sendMessage(charBean, 0);
        } else {
            CommonVar.getInstance().sendMessage(charBean, 1);
        }
        Intent intent = new Intent(ConstantReceiver.SHARE_FORWARD);
        intent.putExtra("message_id", charBean.getMsgId());
        // Same test as above, so "gid" is only attached for group sends.
        if (!TextUtils.isEmpty(toGroupBean.getId()) && !toGroupBean.getId().equals("0")) {
            intent.putExtra("gid", toGroupBean.getId());
        }
        sendBroadcast(intent);
        ToastUtils.showTextToast(getApplicationContext(), "发送成功", true, 60);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Keys map lng, lat, title as "address", detail as "tag" and the picture as "thumb"; str is
     * assigned only after all puts, so any exception returns "".
     */
    private String getJsonDetail(String pic) {
        String str = "";
        try {
            JSONObject jb = new JSONObject();
            jb.put("lng", mapBean.getLng());
            jb.put("lat", mapBean.getLat());
            jb.put("address", mapBean.getAddr_title());
            jb.put("tag", mapBean.getAddr_detail());
            jb.put("thumb", pic);
            str = jb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Codes 13, 12, 1992 and 1993 each cancel the loading dialog, toast a failure text and finish;
     * within this class only picUpload's onError posts one (12).
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 13:
                    // dialog_loading is created in initView, so these cases assume initView has
                    // run.
                    dialog_loading.cancel();
                    String path = (String) msg.obj;
                    ToastUtils.showTextToast(MapAddressEditActivity.this,   "截图上传失败,请稍后重试!", true, 60);
                    finish();
                    break;
                case 12:
                    dialog_loading.cancel();
                    ToastUtils.showTextToast(MapAddressEditActivity.this, "图片截取失败，请稍后再试!", true, 60);
                    finish();
                    break;
                case 1992:
                    dialog_loading.cancel();
                    ToastUtils.showTextToast(MapAddressEditActivity.this, "发送失败，请稍后再试!", true, 60);
                    finish();
                    break;
                case 1993:
                    dialog_loading.cancel();
                    ToastUtils.showTextToast(MapAddressEditActivity.this, "发送失败，请稍后再试!", true, 60);
                    finish();
                    break;
            }
        }
    };
}
