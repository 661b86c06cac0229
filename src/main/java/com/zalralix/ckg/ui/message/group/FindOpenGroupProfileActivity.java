/*
 * Shows a group's profile page and lets the user either join the group or open its chat. onCreate
 * stores the group id and name from the launching intent and registers a receiver that closes the
 * page on a group notification. getCircleDetail fetches the details, and its success callback
 * binds the avatar, introduction, member count and member grid, then wires the two buttons. The
 * fetched GroupMsgBean is kept in detailData, which both the click handler and the grid listener
 * read. Those listeners are attached only after a successful response, and onDestroy releases the
 * receiver and any pending requests.
 */
package com.zalralix.ckg.ui.message.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.GroupMemberListBean;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import rx.Subscriber;

public class FindOpenGroupProfileActivity extends BaseActivity implements
        View.OnClickListener {
    private SecondTitleBarViewTv rl_titlebar;
    private ImageView iv_circle_pic;
    private TextView tv_circle_introduce;
    private GridView gv_circle;
    private String circle_id;
    private String circle_name;
    private Button btn_join;
    private Button btn_exit_circle;
    /**
     * Holds the last successful detail response. It stays null until getCircleDetail's onNext sees
     * result 1, and both the button handler and the grid item listener read it.
     */
    private GroupMsgBean detailData;
    private RelativeLayout rl_circle;
    private GroupMemberListAdapter groupMemberListAdapter;
    private TextView tv_circle_count;
    /**
     * Collects the subscriptions of both network calls so onDestroy can cancel them in one step
     * and no callback touches views after the activity is gone.
     */
    private RxManager mRxManager = new RxManager();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_open_group_profile);
        // The receiver registered here is unregistered in onDestroy, and a GROUP_NOTIFY broadcast
        // finishes this page.
        receiver = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.GROUP_NOTIFY);
        registerReceiver(receiver, filter);
        Intent intent = getIntent();
        // Both extras come from the caller: circle_id drives the detail and join requests, and
        // circle_name becomes the title bar text.
        circle_id = intent.getStringExtra("Selected_Circle_Id");
        circle_name = intent.getStringExtra("Selected_Circle_Name");

    }



    @Override
    public void initLoad() {
        getCircleDetail();

    }

    /**
     * Requests the group's details for circle_id and receives the result on the main thread
     * through io_main, so the callback can update views directly. Only a response with result 1
     * fills the page, and any other result shows the server's error toast. A network failure is
     * only logged, which leaves the page empty and the buttons without listeners.
     */
    private void getCircleDetail() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupDetailInfo(NetJsonParameterUtils.getGroupDetailInfo(this, circle_id, "1"))
                .compose(RxSchedulerHelper.<BaseBean<GroupMsgBean>>io_main())
                .subscribe(new Subscriber<BaseBean<GroupMsgBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getCircleDetail","error",e);

                    }

                    @Override
                    public void onNext(final BaseBean<GroupMsgBean> baseBean) {
                        if(baseBean.result==1){
                            GroupMsgBean data = baseBean.data;
                            detailData=data;
                            Mylog.i("detailData == "+ detailData.toString());
                            // The buttons are looked up and given listeners only here, so neither
                            // can reach click() before detailData has been set.
                            btn_join = (Button) findViewById(R.id.btn_join_circle);
                            btn_exit_circle= (Button) findViewById(R.id.btn_exit_circle);
                            btn_join.setOnClickListener(FindOpenGroupProfileActivity.this);
                            btn_exit_circle.setOnClickListener(FindOpenGroupProfileActivity.this);
                            String s= SQLiteDBService.getInstance().findGlideStrById(detailData.id,0);
                            GlideImageLoader.getInstance().LoadCircleImage(FindOpenGroupProfileActivity.this,HttpUrls.getAvatarUrl(detailData.id,1), iv_circle_pic,s, 1);
                            // Membership decides which single button is shown: members get the
                            // enter-chat button and others get the join button. isPublic == 1 only
                            // changes the label text.
                            if(detailData.getIsMember() == 1) {
                                btn_exit_circle.setVisibility(View.VISIBLE);
                                btn_join.setVisibility(View.GONE);
                                if(detailData.isPublic==1)
                                btn_exit_circle.setText("进入公开群");
                                else
                                btn_exit_circle.setText("进入群组");

                            } else {
                                btn_join.setVisibility(View.VISIBLE);
                                btn_exit_circle.setVisibility(View.GONE);
                                if(detailData.isPublic==1)
                                btn_join.setText("加入公开群");
                                else
                                btn_join.setText("加入群组");
                            }

                            // An empty introduction is replaced by a fixed placeholder so the
                            // field is never blank.
                            if (detailData.introduce.length() > 0) {
                                tv_circle_introduce.setText(detailData.introduce);
                            } else {
                                tv_circle_introduce.setText("群主很懒，未设置群简介");
                            }

                            tv_circle_count.setText("成员" +"("+detailData.getMemberCount()+")");

                            Mylog.i("公开群成员列表显示数据====="+detailData.memberList);
                            // The adapter shows at most ten cells, and the tenth cell is a "more"
                            // button when the group has over nine members.
                            groupMemberListAdapter = new GroupMemberListAdapter(detailData.memberList);
                            gv_circle.setAdapter(groupMemberListAdapter);
                            gv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int position, long arg3) {
                                    Mylog.i("点击的头像的position====="+position);
                                    // Position 9 exists only when there are ten or more members,
                                    // and a tap there opens the full member list for this group.
                                    // For example, with 25 members, cells 0–8 open a member's
                                    // profile and cell 9 opens the list. Other positions index
                                    // directly into detailData.memberList, whose first entries
                                    // match the adapter's cells.
                                    if(position==9 && detailData.memberList.size()>9){
                                        Mylog.i("打印下公开群传过去的 列表大小========="+detailData.memberList.size());
                                        Intent intent =CommonVar.getInstance().startOpenGroupDetail(FindOpenGroupProfileActivity.this,detailData.id);
                                        startActivity(intent);

                                    }else{
                                        String uid = detailData.memberList.get(position).getUid();
                                        IntentUtils.gotoPersonInfo(FindOpenGroupProfileActivity.this,uid);
                                    }

                                }
                            });
                        }else{
                            setErrorToast(baseBean);
                        }
                    }
                }));


    }




    /**
     * Handles the two buttons wired in getCircleDetail. Join is refused with a toast when
     * getEnableJoin() returns "0". Otherwise the button is disabled until joinCircle's callbacks
     * re-enable it on failure, which blocks repeated requests while one is pending. The enter
     * button opens ChatActivity for the group with CHAT_TYPE 1 and theme_id "0".
     */
    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.btn_join_circle) {
            if("0".equals(detailData.getEnableJoin())){
                ToastUtils.showTextToast(FindOpenGroupProfileActivity.this,"该公开群已被群主设置不可加入哦!",true,60);
            }else{
                btn_join.setClickable(false);
                joinCircle();
            }
        } else if (id == R.id.btn_exit_circle) {
            Intent exit_intent = new Intent(FindOpenGroupProfileActivity.this, ChatActivity.class);
            exit_intent.putExtra("gid", detailData.id);
            exit_intent.putExtra("CHAT_TYPE", 1);
            exit_intent.putExtra("theme_id", "0");
            startActivity(exit_intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Sends a join request built with the same parameter helper as the detail call, but with an
     * empty third argument. On result 1 it shows a success toast, opens the group message screen
     * and leaves this page. On an error result or a network failure it re-enables the join button
     * so the user can retry.
     */
    private void joinCircle() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .joinGroup(NetJsonParameterUtils.getGroupDetailInfo(this, circle_id, ""))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("joinCircle()","onError",e);
                        btn_join.setClickable(true);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if(baseBean.result==1){
                            showToast(getString(R.string.join_success));
                            IntentUtils.startGroupMsgActivity(FindOpenGroupProfileActivity.this, circle_id, "0");
                            onBackPressed();
                        }else{
                            btn_join.setClickable(true);
                            setErrorToast(baseBean);
                        }
                    }
                }));



    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Uses circle_name, which onCreate read from the intent.
        rl_titlebar.setTitleText(circle_name);
    }

    @Override
    public void initView() {
        iv_circle_pic = (ImageView) findViewById(R.id.iv_circle_pic);
        tv_circle_introduce = (TextView) findViewById(R.id.tv_circle_introduce);
        gv_circle = (GridView) findViewById(R.id.gv_circle);
        rl_circle= (RelativeLayout) findViewById(R.id.rl_circle);
        tv_circle_count = (TextView) findViewById(R.id.tv_circle_member_count);
        // Logged-out users never see the rl_circle block, although initLoad still requests the
        // details.
        if(!CommonVar.getInstance().isLogined()){
            rl_circle.setVisibility(View.GONE);
        }

    }


    public class MyBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any GROUP_NOTIFY broadcast closes the page whichever group it concerns, since no
            // extras of the intent are checked.
            if(intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY)){

                finish();
            }
        }
    }
    private MyBroadCast receiver ;
    /**
     * Grid adapter for the member preview. It keeps the list trimmed to ten entries and renders
     * the tenth cell as a "more" button.
     */
    class GroupMemberListAdapter extends BaseAdapter {
        private SQLiteDBService sqLiteDBService=SQLiteDBService.getInstance();
        private List<GroupMemberListBean> memberData;
        private DisplayImageOptions options= PicOptionsUtil.getOptions(R.drawable.person_default_avatar);

        /**
         * Lists of nine or fewer members are used as they are, and longer ones are cut to their
         * first ten entries with subList, a view backed by the given list. So 9 members give 9
         * cells with no "more" cell, and 12 members give 10 cells.
         */
        public GroupMemberListAdapter(List<GroupMemberListBean> data) {
            if(data.size()<=9)
                this.memberData=data;
            else
                this.memberData=data.subList(0,10);
        }

        @Override
        public int getCount() {
            return memberData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return memberData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating into a new LinearLayout with attachToRoot true returns that wrapper as
                // convertView, so the ViewHolder searches inside it for the item's views.
                convertView = LayoutInflater.from(FindOpenGroupProfileActivity.this).inflate(R.layout.circle_member_list_item,
                        new LinearLayout(FindOpenGroupProfileActivity.this), true);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cell 9 reuses the member item layout as the "more" button: the name is hidden but
            // keeps its space, and the icon becomes btn_more. Because cells are recycled, the
            // other branch makes the name visible again.
            if (position == 9) {
                holder.name.setVisibility(View.INVISIBLE);
                holder.iv.setImageResource(R.drawable.btn_more);

            }else{

                GroupMemberListBean memberData1 = memberData.get(position);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(memberData1.getName());
                // The size 0 avatar is requested first, and the branch below then loads into the
                // same image view. Member type 1 uses Glide with a key from the local database,
                // and other types use the size 2 avatar.
                ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(memberData1.getUid(), 0), holder.iv, PicOptionsUtil
                        .getOptions(R.drawable.person_default_avatar));
                if(memberData1.getMemberType() == 1){
                    String s= sqLiteDBService.findGlideStrById(memberData1.getUid(),1);
                    GlideImageLoader.getInstance().LoadCircleImage(FindOpenGroupProfileActivity.this,HttpUrls.getAvatarUrl(memberData1.getUid(), 0),holder.iv,s, 2);
                }else{
                    ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(memberData1.getUid(), 2),  holder.iv, options);
                }

            }
            return convertView;
        }

        /**
         * Caches the image and name views of one grid cell so that recycled cells skip
         * findViewById.
         */
        public class ViewHolder {
            TextView name;
            TextView introduce;
            CircleImageView iv;
            public ViewHolder(View view) {
                iv = (CircleImageView) view.findViewById(R.id.iv_member_pic);
                name = (TextView) view.findViewById(R.id.tv_member_name);
            }
        }
    }
    /**
     * Unregisters the receiver registered in onCreate and clears pending requests, so no network
     * callback updates views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        if (mRxManager!=null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

}
