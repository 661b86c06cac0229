/*
 * Lets the group owner choose a member to take over ownership of the group. The member list comes
 * from the Intent or, when that is empty after filtering, from getGroupMember. It is shown in an
 * alphabetic grouped list with a letter side bar and a text filter. Tapping a member opens a
 * confirmation dialog. Confirming calls transferGroup, and on success the activity sets result
 * 1001 and broadcasts the new owner id before closing. Both network calls are held by mRxManager
 * and cancelled in onDestroy.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupPermissionListAdapter;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupPermissionSearchAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class ActGroupPermission extends BaseActivity {

    private RxManager mRxManager = new RxManager();

    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_left,tv_right,tv_second_title;
    private String group_id;
    private String creator_id;
    //管理列表（分组）
    private ExpandableListView eListView;
    private AssortView assortView;
    //搜索列表
    private ListView listView;
    //搜索输入框
    private ClearEditText ed_search;
    //搜索关键字
    private String strKeyWord;
    /**
     * Members who can be chosen; this list is filtered in place, and the grouped adapter and the
     * text filter both read it.
     */
    private List<GroupMemberUserBean> ubList;
    //搜索列表
    private List<GroupMemberUserBean> listccs;
    private RelativeLayout rl_no_data;
    /**
     * A single confirmation dialog, built on first use and reused for every later choice.
     */
    private Dialog dialog;

    private GroupPermissionListAdapter gplAdapter;
    private GroupPermissionSearchAdapter gpsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_permission);
    }

    @Override
    public void initView() {
        //初始化视图
        eListView= (ExpandableListView) findViewById(R.id.elist);
        assortView= (AssortView) findViewById(R.id.assort);
        TextView tv_show= (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(tv_show);//设置首字母展示
        ed_search= (ClearEditText) findViewById(R.id.ed_search);
        //搜索
        listView= (ListView) findViewById(R.id.listView);

        group_id = getIntent().getStringExtra("group_id");
        creator_id = getIntent().getStringExtra("creator_id");

        // When the Intent carries no list, an empty one is used so the filtering below and the
        // size check still work.
        if(getIntent().getSerializableExtra("list")!=null){
            ubList= (List<GroupMemberUserBean>) getIntent().getSerializableExtra("list");
        }else{
            ubList=new ArrayList<>();
        }
        rl_no_data= (RelativeLayout) findViewById(R.id.rl_no_data);

        //移除 memberType 为 "2" 的成员
        Iterator<GroupMemberUserBean> itms=ubList.iterator();
        while (itms.hasNext()){
            GroupMemberUserBean tmp=itms.next();
            if("2".equals(tmp.memberType)){
                itms.remove();
            }
        }


        listccs=new ArrayList<>();
        // An empty list after filtering, whether none was passed or every member had type "2",
        // triggers a fetch from the server; otherwise the adapters are built at once.
        if(ubList.size()==0){
            getGroupMember();
        }else {
            initAdapter();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar= (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("转让权限");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    /**
     * Both adapters are created only here, so until the data is present gpsAdapter is null, and
     * the filter and the result-list click depend on that null check.
     */
    private void initAdapter(){
        gplAdapter=new GroupPermissionListAdapter(this,ubList);
        eListView.setAdapter(gplAdapter);
        int count=gplAdapter.getGroupCount();
        for(int i=0;i<count;i++){
            eListView.expandGroup(i);
        }
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String str) {
                int po = gplAdapter.getAssort().getHashList().indexOfKey(str);
                // A letter with no group gives -1 and leaves the list where it is.
                if (po != -1)
                    eListView.setSelectedGroup(po);
            }
        });
        assortView.setAssort(gplAdapter.getAssort().getHashList());

        gpsAdapter = new GroupPermissionSearchAdapter(this, listccs, false, null);
        listView.setAdapter(gpsAdapter);
    }

    @Override
    public void initListener() {
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                strKeyWord = ed_search.getText().toString().trim();//搜索关键字
                if(TextUtils.isEmpty(strKeyWord)){
                    listccs.clear();
                    if(gpsAdapter!=null){
                        gpsAdapter.notifyDataSetChanged();
                    }
                    listView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.GONE);
                }else{
                    // A null gpsAdapter means the members have not loaded, so typing does nothing.
                    if(gpsAdapter!=null){
                        listccs.clear();
                        int ad=ubList.size();
                        for(int i=0;i<ad;i++){
                            // Case-sensitive substring match on either the mark or the name: "Li"
                            // matches the name "Li Lei" but not "li lei".
                            if(ubList.get(i).mark.contains(strKeyWord)||ubList.get(i).name.contains(strKeyWord)){
                                listccs.add(ubList.get(i));
                            }
                        }
                        if(listccs.size()>0){
                            gpsAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                        }else{
                            rl_no_data.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMyDialog(gpsAdapter.getItem(position));
            }
        });

        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter's assort hash list turns the group and child position into the key
                // for userMap, which yields the member to confirm.
                showMyDialog(gplAdapter.userMap.get(gplAdapter.getAssort().getHashList().getValueIndex(groupPosition,childPosition)));
                return true;
            }
        });
    }

    @Override
    protected void click(View v) {
        if(v.getId()==R.id.iv_left){
            onBackPressed();

        }
    }


    /**
     * Shows the mark when it is set and otherwise the name; for the name "Wang" with the mark
     * "Boss" the prompt names "Boss". The views are looked up only when the dialog is first built,
     * and both button listeners are set again on every call, so the confirm button always acts on
     * the member most recently tapped.
     */
    public void showMyDialog(final GroupMemberUserBean user) {
        //对话框
        String content=user.name;
        if(!TextUtil.isEmpty(user.mark)){
            content=user.mark;
        }
        final String finalContent = content;
        if(dialog==null){
            View view= LayoutInflater.from(this).inflate(R.layout.view_success_dialog, null);
            dialog= DialogUtil.getCenterDialog(this,view,false);
            tv_second_title= (TextView) view.findViewById(R.id.tv_second_title);
            tv_left= (TextView) view.findViewById(R.id.tv_left);
            TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText("您将自动放弃群主身份");
            tv_right= (TextView) view.findViewById(R.id.tv_right);
            tv_right.setText("确定");
        }
        tv_second_title.setText("确定选择 "+finalContent+" 为新群主?");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetGroupPermission(user);
            }
        });
        dialog.show();
    }
    /**
     * Fetches the group's members and keeps those who can become owner, then builds the adapters;
     * on error it only logs, so the lists stay empty.
     */
    private void getGroupMember() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().getGroupMember(
                        NetJsonParameterUtils.getGroupDetailInfo(this, group_id,""))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<GroupMemberList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("","onError",e);
                    }

                    @Override
                    public void onNext(BaseBean<GroupMemberList> baseBean) {
                        if(baseBean.result==1){
                            ubList.clear();
                            ubList.addAll(baseBean.data.memberList);
                            //移除群主及 memberType 为 "2" 的成员
                            for (int i = 0; i < ubList.size(); i++) {
                                if(creator_id.equals(ubList.get(i).uid)){
                                    ubList.remove(i);
                                    i--;
                                    continue;
                                }
                                if("2".equals(ubList.get(i).memberType)){
                                    ubList.remove(i);
                                    i--;
                                    continue;
                                }
                            }

                            initAdapter();

                        }else{
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Asks the server to transfer group_id to the chosen member's uid; a network error shows a
     * failure toast, while a non-1 result goes to setErrorToast.
     */
    private void resetGroupPermission(final GroupMemberUserBean user) {
        mRxManager.add(NetWorks.getInstance()
                .getCommonRequestJsonApi().transferGroup(
                        NetJsonParameterUtils.transferGroup(this, group_id,user.uid))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("","onError",e);
                        ToastUtils.showTextToast(ActGroupPermission.this,"转让失败",true,60);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if(baseBean.result==1){
                            ToastUtils.showTextToast(ActGroupPermission.this,"转让成功",true,60);

                            // The same Intent is used as the activity result with code 1001 and as
                            // a "groupdetail.notifyMessage" broadcast, and both carry the new
                            // owner's uid as creator_id; the result is set before onBackPressed so
                            // the caller receives it.
                            Intent intent =new Intent();
                            intent.putExtra("creator_id", user.uid);
                            intent.setAction("groupdetail.notifyMessage");
                            setResult(1001, intent);
                            sendBroadcast(intent);
                            onBackPressed();

                        }else{
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
