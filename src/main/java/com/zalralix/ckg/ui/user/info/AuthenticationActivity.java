/*
 * Collects identity-verification details: name, phone, document type and number, and images of the
 * front, back and hand-held ID card. initView binds the views, and initListener points the radio
 * group and the clickable views at this activity. In onClick, the front and back images each open
 * RectCameraActivity under their own request code. onActivityResult then uses that code to put the
 * returned image URI into the matching ImageView. The title-bar back control calls onBackPressed,
 * and no other click id has a case in the switch.
 */
package com.zalralix.ckg.ui.user.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;

/**身份认证
 * 个人信息 - 更多 - 身份认证
 */
public class AuthenticationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private SecondTitleBarViewTv rl_titlebar;
    private RadioGroup radio_group;
    private EditText et_name;
    private EditText et_phone;  //电话号码
    private EditText et_documents;
    private TextView tv_documents;  //证件类型
    private RelativeLayout rl_documents;
    private ImageView iv_facade_id_card;
    private ImageView iv_rear_id_card;
    private ImageView iv_hand_id_card;
    private Button btn_next;

    /**
     * Request codes that tell onActivityResult which image slot a camera result is for; they must
     * stay distinct, as Java rejects duplicate case labels in the switch that reads them.
     */
    private final int FACADE_REQUSET_CODE = 10;
    private final int REAR_REQUSET_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.identification));
        // Sends the left title control's clicks to this activity's onClick.
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone );
        et_documents = (EditText) findViewById(R.id.et_documents);
        tv_documents = (TextView) findViewById(R.id.tv_documents);
        rl_documents = (RelativeLayout) findViewById(R.id.rl_documents);
        iv_facade_id_card = (ImageView) findViewById(R.id.iv_facade_id_card);
        iv_rear_id_card = (ImageView) findViewById(R.id.iv_rear_id_card);
        iv_hand_id_card = (ImageView) findViewById(R.id.iv_hand_id_card);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    @Override
    public void initListener() {
        radio_group.setOnCheckedChangeListener(this);
        rl_documents.setOnClickListener(this);
        iv_facade_id_card.setOnClickListener(this);  //身份证正面
        iv_rear_id_card.setOnClickListener(this);    //身份证反面
        iv_hand_id_card.setOnClickListener(this);    //手持身份证
        btn_next.setOnClickListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:  //返回
                onBackPressed();
                break;
            case R.id.iv_facade_id_card:    //身份证正面
                Intent intent_facade = new Intent(this, RectCameraActivity.class);
                startActivityForResult(intent_facade, FACADE_REQUSET_CODE);
                break;
            case R.id.iv_rear_id_card:  //身份证反面
                Intent intent_rear = new Intent(this, RectCameraActivity.class);
                startActivityForResult(intent_rear, REAR_REQUSET_CODE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, or one that returns no Intent, leaves the current image unchanged;
        // the check also keeps data.getData() below from running on a null Intent.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        switch(requestCode){
            case FACADE_REQUSET_CODE:
                // The camera screen returns the photo as the Intent's data URI, and setImageURI
                // loads it directly into the front slot; the rear case does the same for its own
                // slot.
                Uri facade_uri = data.getData();
                Mylog.i("facade_uri == " + facade_uri);
                iv_facade_id_card.setImageURI(facade_uri);
                break;
            case REAR_REQUSET_CODE:
                Uri rear_uri = data.getData();
                iv_rear_id_card.setImageURI(rear_uri);
                break;
        }

    }
}
