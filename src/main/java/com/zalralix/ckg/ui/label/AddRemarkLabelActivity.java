/*
 * Lets the user edit a contact's tags. Tags arrive as a comma-separated "tag" extra and fill the
 * editable group; tapping one of the server-loaded labels appends it. On confirm, or on back after
 * changes, the group is joined into a comma string and returned as the "tag" result extra. When
 * text is still being typed, or back is pressed after the tags changed, one reusable dialog asks
 * first; the field type records which case opened it, and both dialog buttons branch on it.
 */
package com.zalralix.ckg.ui.label;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.tag.TagGroup;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.LabelBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 设置标签
 */

public class AddRemarkLabelActivity extends BaseActivity {
    //顶部栏
    private SecondTitleBarViewTv rl_titlebar;
    //标签
    private TagGroup addTag;
    //所有的标签
    private TagGroup allTag;
    /**
     * Tag currently being typed; it is refetched on every title-bar click before its text is
     * checked.
     */
    private TagGroup.TagView inputTag;
    //对话框
    private Dialog listDialog;
    private TextView tv_dialog_hint;
    //接收到的intent数据
    private String mIntentTag;
    //获取到的标签
    private String mTag;
    //弹出对话框的场景：1返回时有未完成的输入，2确定时有未完成的输入，3返回时标签已更改
    int type = 0;
    private RxManager mRxManager;
    /**
     * Names of all labels returned by the server, shown in allTag.
     */
    private List<String> mAllTagName;
    private List<String> tagList;
    private String mTo_uid;
    /**
     * 设置标签的内容
     */
    List<String> addTagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_remark_label);

    }

    @Override
    public void initData() {
        mRxManager = new RxManager();
        mIntentTag = getIntent().getStringExtra("tag");
        mTo_uid = getIntent().getStringExtra("to_uid");
        if (!TextUtil.isEmpty(mIntentTag)) {
            // Entries that are blank after trimming are skipped, so "work, ,home" yields ["work",
            // "home"], while untrimmed entries such as " home" are kept as they are.
            String[] tags = mIntentTag.split(",");
            if (tags != null) {
                for (int i = 0; i < tags.length; i++) {
                    if (!tags[i].trim().equals("")) {
                        addTagList.add(tags[i]);
                    }
                }
            }
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTitleText("设置标签");
        rl_titlebar.setTvRightName("确定");
    }

    /**
     * 获取用标签组转换成字符串
     */
    private void getGroupTag() {
        // Joins the group's tags with commas, so ["a", "b", "c"] becomes "a,b,c" and an empty
        // group becomes "".
        String tags[] = addTag.getTags();
        mTag = "";
        for (int i = 0; i < tags.length; i++) {
            if (i != tags.length - 1) {
                if (tags[i] != "") {
                    mTag += tags[i] + ",";
                }
            } else {
                mTag += tags[i];
            }
        }
    }

    @Override
    public void initView() {
        addTag = findViewById(R.id.add_tag_group_remark);
        allTag = findViewById(R.id.all_tag_group);
        // Uses addTagList, which initData has to have filled beforehand.
        addTag.setTags(addTagList);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        loadAllLabel();
    }

    @Override
    public void initListener() {
        allTag.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(final String tagV) {
                // Appends the tapped label to the editable group; this handler does no duplicate
                // check.
                tagList = addTag.getTagList();
                if (tagList != null) {
                    tagList.add(tagV);
                    addTag.setTags(tagList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            inputTag = addTag.getInputTag();
            // Non-blank text still in the input opens the dialog as case 1 instead of leaving.
            if (!TextUtils.isEmpty(inputTag.getText().toString().trim())) {
                type = 1;
                showDialog();
            } else {//如果编辑框中没有值，获取标签组的值
                getGroupTag();
                // The joined group is compared with the original extra. For original "a,b" with no
                // edits, the strings are equal and the page closes without a result. A missing
                // "tag" extra also closes it without asking.
                if (mTag != null && mIntentTag != null && !mTag.equals(mIntentTag)) {
                    type = 3;
                    showDialog();
                } else {
                    finish();
                }
            }
        } else if (id == R.id.tv_right) {
            inputTag = addTag.getInputTag();
            // Unfinished input on confirm becomes case 2, so the user decides whether the typed
            // text is kept.
            if (!TextUtils.isEmpty(inputTag.getText().toString().trim())) {//编辑框中有值
                type = 2;
                showDialog();
            } else {//如果编辑框中没有值，获取标签组的值
                getGroupTag();
                Intent intent = new Intent();
                intent.putExtra("tag", mTag);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * dialog事件
     */
    public void showDialog() {
        // The dialog is built once and reused; its listeners read type when clicked, so they
        // follow whichever case opened it last.
        if (listDialog == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = DialogUtil.getPersonEditSexDialog(AddRemarkLabelActivity.this, inflate, true);
            tv_dialog_hint = inflate.findViewById(R.id.tv_dialog_hint);
            //对话框确定
            Button btn_confirm = inflate.findViewById(R.id.btn_confirm);
            //对话框取消
            Button btn_cancel = inflate.findViewById(R.id.btn_cancel);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listDialog.dismiss();
                    // Case 1 commits the typed text as a tag, then returns the whole group.
                    if (type == 1) {
                        inputTag.endInput();
                        addTag.appendInputTag();
                        getGroupTag();
                        Intent intent = new Intent();
                        intent.putExtra("tag", mTag);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (type == 2) {
                        // Case 2 commits the typed text the same way but returns through addTag.
                        inputTag.endInput();//先拿到最后一个标签
                        addTag.appendInputTag();
                        addTag();
                    } else if (type == 3) {
                        // Case 3 returns mTag as joined during the back click.
                        Intent intent = new Intent();
                        intent.putExtra("tag", mTag);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listDialog.dismiss();
                    // Cancel in case 1 leaves with no result, so the typed text and any other
                    // edits are dropped.
                    if (type == 1) {//没有添加上一个标签，退出本页面
                        finish();
                    } else if (type == 2) {//获取当前标签栏中的值
                        // Cancel in case 2 drops only the typed text and still returns the
                        // committed tags.
                        getGroupTag();
                        Intent intent = new Intent();
                        intent.putExtra("tag", mTag);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (type == 3) {//回退到之前的页面，不做改变
                        finish();
                    }

                }
            });
        }
        // Cases 1 and 3 show the same prompt.
        if (type == 1) {
            tv_dialog_hint.setText("标签已更改，是否保存标签！");
        } else if (type == 2) {
            tv_dialog_hint.setText("是否保存编辑标签！");
        } else if (type == 3) {
            tv_dialog_hint.setText("标签已更改，是否保存标签！");
        }
        listDialog.show();
    }

    /**
     * 获取所有的标签
     */
    private void loadAllLabel() {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getLabelList(NetJsonParameterUtils.getParameterMapToUid(AddRemarkLabelActivity.this))
                .compose(RxSchedulerHelper.<BaseBean<List<LabelBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<LabelBean>>>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures only show a toast, so allTag keeps whatever it
                        // showed before.
                        showToast("获取标签失败");
                    }

                    @Override
                    public void onNext(BaseBean<List<LabelBean>> baseData) {
                        // On success the label list is rebuilt from the response; null data leaves
                        // allTag with an empty list.
                        if (baseData.result == 1) {
                            mAllTagName = new ArrayList<>();
                            List<LabelBean> allLabelList = baseData.data;
                            if (allLabelList != null) {
                                for (int i = 0; i < allLabelList.size(); i++) {
                                    mAllTagName.add(allLabelList.get(i).name);
                                }
                            }
                            allTag.setTags(mAllTagName);
                        } else {
                            setErrorToast(baseData);
                        }
                    }
                })

        );

    }

    private void addTag() {
        getGroupTag();
        Intent intent = new Intent();
        intent.putExtra("tag", mTag);
        setResult(RESULT_OK, intent);
        // Leaves through onBackPressed instead of finish; the result set just above is delivered
        // when the activity finishes.
        this.onBackPressed();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the Wi-Fi page, this clears the subscriptions after the base teardown.
        mRxManager.clear();
    }

}
