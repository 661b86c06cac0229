/*
 * Shows the current user's own posts as a pull-to-refresh list in one of three modes, chosen by
 * intent extras, that set the title, empty-state art, cache key and request parameters. Pages of
 * ten are fetched from the server, parsed by paseHome into HomePostBean items and appended to
 * list; page 1 also replaces the local cache that getCacheData loads when the view is built.
 * Adapter callbacks record the tapped row in chosePosition, which like, deletePost and shareUmeng
 * then read. A successful delete broadcasts an update, and the receiver registered in onCreate
 * listens on those same actions, so this screen reloads from page 1 as well.
 */
package com.zalralix.ckg.ui.community;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.home.HomePostBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.adapter.HomeListViewAdapter;
import com.zalralix.ckg.umeng.UmengUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ActMyPersonalHomeList extends BaseActivity {
    public PullToRefreshListView lv_pull_to_refresh;
    private SecondTitleBarViewImg rl_titlebar;
    private ListView lv_list;
    private HomeListViewAdapter adapter;
    private ArrayList<HomePostBean> list;
    /**
     * Next page to request: reset to 1 by pull-down, and advanced by paseHome only after a page
     * that yields at least one post.
     */
    private int intPage = 1;    //页码
    /**
     * Set from the response's last_id each time a list item parses.
     */
    private String strLastId;
    /**
     * Assigned in getCacheData; paseHome writes page 1 through it, so getCacheData must have run
     * before the first page is parsed.
     */
    private DraftAndCacheDao dao;//缓存帖子内容的dao
    private boolean isCenter;
    private RelativeLayout rl_no_requirement;
    private ImageView iv_no;//提示的图像
    private TextView tv_no;//提示的内容
    private TextView tv_create;//"去创建"
    private RelativeLayout rl_create_requirement;
    /**
     * model and type are sent with each list request; initTitleView overwrites both with intent
     * extras, and getStringExtra gives null when an extra is absent.
     */
    private String model = "3";

    private String type = "0";
    private Boolean isRequire = false;
    private Dialog myDialog;
    private TextView tv_my_share, tv_my_delete, tv_my_cancel;
    private MyReceiver receiver;
    /**
     * Index into list of the post the last adapter callback concerned; like, deletePost and
     * shareUmeng all read it, so it must be set before any of them runs.
     */
    private int chosePosition;
    private HomeListViewAdapter.ViewHolder myViewHolder;
    private Dialog deleteDialog;
    private Button btn_confirm, btn_cancel;
    private Dialog dialog_loading;
    /**
     * Cache key for this mode's list, built in initTitleView from the uid plus a per-mode suffix.
     */
    String pcId;
    /**
     * Every request in this class is added here so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mypersonal_homelist);
        receiver = new MyReceiver();
        // Listens for the same actions sendBrodCast sends, so a delete made on this screen also
        // triggers this screen's own reload.
        IntentFilter filter = new IntentFilter(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        filter.addAction(ConstantReceiver.HOME_DETAIL_ATTENTION);
        filter.addAction("FindRequirementsListActivity.notifyMessage");//广播
        registerReceiver(receiver, filter);

    }

    /**
     * 获取缓存数据
     */
    private void getCacheData() {
        dao = DraftAndCacheDao.getInstance();
        // Uses pcId, so initTitleView must already have set it; a null result leaves the list and
        // adapter untouched.
        ArrayList<HomePostBean> cacheList = (ArrayList<HomePostBean>) dao.getCacheObject(pcId);
        if (cacheList != null) {
            list.clear();
            list.addAll(cacheList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitleView() {
        super.initTitleView();
        // Read before the title branches below and before initView, whose empty-state branches use
        // the same flags.
        model = getIntent().getStringExtra("model");
        type = getIntent().getStringExtra("type");
        isRequire = getIntent().getBooleanExtra("isRequire", false);
        isCenter = getIntent().getBooleanExtra("isCenter", false);
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.more);
        // The uid prefixes the cache key, so each user gets separate cached lists per mode.
        String uid = MyApplication.getInstance().getPerferceMap().get("uid");
        //保存不同的itemList
        if (isRequire) {
            rl_titlebar.setTitleText(R.string.my_association);
            pcId = uid + "2131689895";
        } else if (isCenter) {
            rl_titlebar.setTitleText(R.string.my_home);
            pcId = uid + "2131689910";
        } else {
            pcId = uid + "\u8fd9\u4e2a\u597d\u50cf\u6ca1\u7528\u5230";
            rl_titlebar.setTitleText(R.string.my_association);
        }
        // The right-hand create icon only appears in the two modes that click() acts on.
        if (isRequire || isCenter) {
            rl_titlebar.getIvRight().setVisibility(View.VISIBLE);

        }
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
    }

    @Override
    public void initView() {
        super.initView();
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        // BOTH lets the same listener handle pull-down (reload page 1) and pull-up (next page).
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        lv_pull_to_refresh.setRefreshing();
        // Calls the listener directly to start the first page-1 load when the view is built.
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
        lv_list = lv_pull_to_refresh.getRefreshableView();
        list = new ArrayList<>();
        // The adapter holds this same list instance, so later edits to list show after
        // notifyDataSetChanged.
        adapter = new HomeListViewAdapter(this, list, lv_list);
        lv_pull_to_refresh.setAdapter(adapter);

        rl_no_requirement = (RelativeLayout) findViewById(R.id.rl_no_requirement);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_create = (TextView) findViewById(R.id.tv_create);


        // Empty-state picture and text follow the same three modes as the title.
        if (isRequire) {
            iv_no.setImageBitmap(null);
            iv_no.setImageResource(R.drawable.person_no_requirement);
            tv_no.setText(R.string.you_no_association);
        } else if (isCenter) {
            iv_no.setImageBitmap(null);
            iv_no.setImageResource(R.drawable.person_no_gencircles);
            tv_no.setText(R.string.you_no_home);
            tv_create.setText(R.string.go_create);
        } else {
            iv_no.setImageBitmap(null);
            iv_no.setImageResource(R.drawable.person_no_gencircles);
            tv_no.setText(R.string.you_no_group);
            tv_create.setText(R.string.go_create);
        }
        rl_create_requirement = (RelativeLayout) findViewById(R.id.rl_create_requirement);
        rl_create_requirement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the third mode neither branch runs, so tapping does nothing; otherwise the
                // create screen opens and this one closes.
                if (isCenter) {
                    CommonVar.getInstance().startHomeSendActivity(ActMyPersonalHomeList.this);
                    finish();
                }
                if (isRequire) {
                    CommonVar.getInstance().startSendRequirement(ActMyPersonalHomeList.this);
                    finish();
                }
            }
        });

        // getCacheData sets dao, which paseHome needs for page 1, and dealCallBack needs the
        // adapter created above.
        setListener();
        getCacheData();
        dealCallBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and super then handles the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听
     */
    public void setListener() {
        //点击进入
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one ahead of the list index, so position 1 opens list.get(0).
                CommonVar.getInstance().
                        startHomeDetail(ActMyPersonalHomeList.this,
                                list.get(position - 1).getId(),
                                isRequire);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    protected void click(View v) {
        super.click(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // Opens the create screen for the current mode and closes this list; the third
                // mode does nothing.
                if (isCenter) {
                    CommonVar.getInstance().startHomeSendActivity(this);
                    finish();
                }
                if (isRequire) {
                    CommonVar.getInstance().startSendRequirement(this);
                    finish();
                }
                break;
        }
    }

    /**
     * 刷新和加载
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
            // Reset before loading so paseHome treats the response as the first page: it clears
            // list and rewrites the cache.
            intPage = 1;
            loadData(intPage);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
            // intPage already points at the next page, because paseHome advanced it after the last
            // non-empty page; after page 1 loads, for example, intPage is 2.
            loadData(intPage);
        }
    };

    /**
     * 加载数据
     */
    public void loadData(int page) {
        // Requests the given page with a page size of 10, plus type and model from the intent.
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .postHomeList(NetParameterUtils
                        .getHomePost(this, type, page + "", "10", model))
                .compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                        // Ends the pull animation and hides the loading dialog once the request
                        // finishes.
                        lv_pull_to_refresh.onRefreshComplete();
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("postHomeList", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> baseBean) {
                        // result 1 marks success; any other value goes to setErrorToast.
                        if (baseBean.result == 1) {
                            try {
                                paseHome(baseBean.data);
                            } catch (Exception e) {
                                Log.e("postHomeList", "onError", e);
                                if (list.size() > 0) {//有数据
                                    rl_no_requirement.setVisibility(View.GONE);
                                    lv_pull_to_refresh.setVisibility(View.VISIBLE);

                                    //加载没有更多
                                    if (isRequire) {
                                        ToastUtils.showTextToast(ActMyPersonalHomeList.this.getApplicationContext(),
                                                ActMyPersonalHomeList.this.getResources().getString(R.string.you_no_more_association),
                                                true,
                                                60);
                                    } else if (isCenter) {
                                        ToastUtils.showTextToast(ActMyPersonalHomeList.this.getApplicationContext(),
                                                ActMyPersonalHomeList.this.getResources().getString(R.string.you_no_more_association),
                                                true,
                                                60);
                                    }
                                } else {
                                    rl_no_requirement.setVisibility(View.VISIBLE);
                                    lv_pull_to_refresh.setVisibility(View.GONE);

                                }
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 解析加载数据更多的出来的数据
     */
    private void paseHome(JsonObject obj) {
        // Turns one page into HomePostBean items, then either appends them or, if none parsed,
        // shows the empty state or a no-more toast.
        Gson gson = new Gson();
        List<HomePostBean> homelist = new ArrayList<>();
        JsonArray list = obj.getAsJsonArray("list");
        for (int i = 0; i < list.size(); i++) {
            // Each item has its own try, so a malformed item is logged and skipped while the rest
            // still parse.
            try {
                String jsonStr = list.get(i).toString(); // json字符串
                // An empty original_info array is cut out before Gson maps the item, because Gson
                // cannot read a JSON array into an object field. Example:
                // {"id":"5","original_info":[],"x":1} loses the key to give {"id":"5",[],"x":1},
                // then "[]," is removed, giving {"id":"5","x":1}; when the array is last, ", []"
                // or ",[]" is removed instead.
                if (jsonStr.contains("\"original_info\":[],")
                        || jsonStr.contains("\"original_info\": [],")
                        || jsonStr.contains("\"original_info\":[]")
                        || jsonStr.contains("\"original_info\": []")) {
                    String temp = jsonStr.replace("\"original_info\":", "");
                    if (temp.contains("[],")) {
                        temp = temp.replace("[],", "");
                    } else {
                        if (temp.contains(", []")) {
                            temp = temp.replace(", []", "");
                        } else {
                            temp = temp.replace(",[]", "");
                        }
                    }
                    jsonStr = temp;
                }
                HomePostBean homeBean = gson.fromJson(jsonStr,
                        HomePostBean.class);
                // A forward is recognised by a non-empty item_type; without one, original_info is
                // set to null so the checks below and shareUmeng treat the post as plain.
                if (TextUtils.isEmpty(homeBean.getOriginal_info().item_type)) {
                    homeBean.setOriginal_info(null);
                }
                //有图片
                if (!TextUtils.isEmpty(homeBean.getMedia())) {
                    String imgs[] = homeBean.getMedia().split(",");
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (String s : imgs) {
                        imgList.add(s);

                    }
                    homeBean.setPhotos(imgList);
                }
                // For a forward that has a thumb, the original's images replace any photos set
                // from media.
                if (homeBean.getOriginal_info() != null) {
                    if (homeBean.getOriginal_info().item_type != null) {
                        //转发的圈子图片
                        if (!TextUtils.isEmpty(homeBean.getOriginal_info().thumb)) {
                            String imgs[] = homeBean.getOriginal_info().thumb.split(",");
                            ArrayList<String> imgList = new ArrayList<String>();
                            for (String s : imgs) {
                                imgList.add(s);
                            }
                            homeBean.setPhotos(imgList);
                        }
                    }
                }
                homelist.add(homeBean);
                // last_id comes from the page object and is reread for every parsed item, so it
                // only changes when at least one item parses.
                strLastId = obj.get("last_id").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //如果此次没有加载的数据，则显示没有信息页
        if (homelist.size() == 0) {
            if (intPage == 1) {
                rl_no_requirement.setVisibility(View.VISIBLE);
                lv_pull_to_refresh.setVisibility(View.GONE);

            } else {
                rl_no_requirement.setVisibility(View.GONE);
                lv_pull_to_refresh.setVisibility(View.VISIBLE);

                //加载没有更多了
                if (isRequire) {
                    ToastUtils.showTextToast(ActMyPersonalHomeList.this.getApplicationContext(),
                            ActMyPersonalHomeList.this.getResources().getString(R.string.you_no_more_association),
                            true,
                            60);
                } else if (isCenter) {
                    ToastUtils.showTextToast(ActMyPersonalHomeList.this.getApplicationContext(),
                            ActMyPersonalHomeList.this.getResources().getString(R.string.you_no_more_association),
                            true,
                            60);
                }

            }

        } else {
            rl_no_requirement.setVisibility(View.GONE);
            lv_pull_to_refresh.setVisibility(View.VISIBLE);
            // Page 1 replaces both the shown list and the cached copy; later pages are only
            // appended and never cached.
            if (intPage == 1) {
                this.list.clear();
                dao.UpdateCacheObject(pcId, homelist);
            }
            this.list.addAll(homelist);
            adapter.notifyDataSetChanged();
            // Advanced only here, so an empty or failed page is requested again on the next
            // pull-up.
            intPage++;
        }
    }

    /**
     * 处理adapter回调
     */
    private void dealCallBack() {
        // Row actions from the adapter come back here with the row's position; handleDialog does
        // nothing on this screen.
        adapter.setCallBack(new HomeListViewAdapter.CallBack() {

            @Override
            public void handleDialog(int position) {

            }

            @Override
            public void handleMyMSGDialog(int position) {
                // The position is stored first because the menu's share and delete actions read it
                // later.
                chosePosition = position;
                showMyMSGDialog();
            }

            @Override
            public void handleAddOneAnim(HomeListViewAdapter.ViewHolder viewHolder, int position) {
                // Holder and position are kept for like()'s response, which animates or reverts
                // that row.
                myViewHolder = viewHolder;
                chosePosition = position;
                like();
            }

            @Override
            public void handleDealWithScanCode(String url) {
                DealQRCodeUtil.dealWithScanCode(ActMyPersonalHomeList.this, url);
            }
        });
    }

    /**
     * 弹出删除我发布消息
     */
    public void showMyMSGDialog() {
        // The dialog and its views are built once and reused; the listeners are set again on every
        // show.
        if (myDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_home_mymsg_more, null);
            myDialog = DialogUtil.getMenuDialog(this, view);
            tv_my_share = (TextView) view.findViewById(R.id.tv_share);
            tv_my_delete = (TextView) view.findViewById(R.id.tv_detele);
            tv_my_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        }

        tv_my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUmeng();
                myDialog.dismiss();

            }
        });

        //删除
        tv_my_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the confirm dialog opens.
                myDialog.dismiss();
                showDeleteDialog();

            }
        });

        tv_my_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
            }
        });
        myDialog.show();
    }

    private void showDeleteDialog() {
        // Built once like the menu; confirm deletes the post at chosePosition and closes the
        // dialog.
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            deleteDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost();
                deleteDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 删除自己的动态
     */
    private void deletePost() {
        // Deletes the post at chosePosition; on success the same index is removed from list, so
        // chosePosition has to still name that row when the reply arrives.
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .deletePost(NetParameterUtils.deletePost(this, list.get(chosePosition).getId()))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ActMyPersonalHomeList", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            list.remove(chosePosition);
                            adapter.notifyDataSetChanged();
                            sendBrodCast();//通知创客圈和需求广场更新
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                })

        );
    }

    /**
     * 发送广播，通知创客圈和需求广场更新
     */
    private void sendBrodCast() {
        Intent intent = new Intent();
        // Only the require-only mode notifies the requirements list; every other mode notifies the
        // home list.
        if (isRequire && !isCenter) {
            //需求
            intent.setAction("FindRequirementsListActivity.notifyMessage");
        } else {
            //创客圈
            intent.setAction(ConstantReceiver.HOME_FRAGMENT_NOTIFY);
        }
        sendBroadcast(intent);

        // A second broadcast under "update_trends" is sent in every mode.
        Intent intentPersonCent = new Intent();
        intentPersonCent.setAction("update_trends");
        sendBroadcast(intentPersonCent);
    }

    /**
     * 点赞
     */
    private void like() {
        // Sends a like request for the post at chosePosition with the "discuss" kind.
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .like(NetParameterUtils.collect(this, "discuss", list.get(chosePosition).getId()))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ActMyPersonalHomeList", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // Like and unlike share this request; only a reply equal to the
                            // like_success string plays the +1 animation, and any other success
                            // reply reverts the row.
                            if (getString(R.string.like_success).equals(baseBean.data)) {
                                adapter.addOneAnim(myViewHolder, chosePosition, true);
                            } else {
                                adapter.cancel(myViewHolder, chosePosition);

                            }
                        } else {
                            // On failure the adapter's praising flag is cleared before the error
                            // toast.
                            adapter.setPraising(false);
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void shareUmeng() {
        ForwardBean bean = new ForwardBean();
        final HomePostBean homeBean = list.get(chosePosition);
        String tumblr_img = "";
        String avater_url;//第一张图片，没有图片时为发帖人的头像
        // tumblr_img stays empty when the post has no photos, so the share screen gets no image,
        // while the forward bean uses the poster's avatar instead.
        if (homeBean.getPhotos() != null && homeBean.getPhotos().size() > 0) {
            tumblr_img = homeBean.getPhotos().get(0);
            avater_url = tumblr_img;
        } else {
            avater_url = HttpUrls.getAvatarUrl(homeBean.getUser_id(), 0);
        }

        // Forwards (original_info with a non-empty item_type) also get a thumb and a
        // forward_content quoting the poster; user 7 named Ann posting "hi" gives //<s
        // id='7'>@Ann</s>hi.
        if (homeBean.getOriginal_info() != null && !TextUtils.isEmpty(homeBean.getOriginal_info().item_type)) {
            String des = homeBean.getContent();
            String author_name = homeBean.getUser_id();
            String author_uid = homeBean.getUser_name();
            // Type "2" picks the demand kind, its label, the share title and tag flag 1; every
            // other type is treated as a circle post.
            String item_type = homeBean.getType().equals("2") ? "demand" : "discuss";
            String original_item_id = homeBean.getId();
            String original_content = homeBean.getContent();
            String original_author_name = homeBean.getType().equals("2") ? "来自于需求" : "来自于创客圈";
            ForwardBean bean1 = new ForwardBean(avater_url, "",
                    des,
                    author_name, original_item_id, item_type, author_uid, original_content, original_author_name);
            bean1.thumb = avater_url;
            bean1.forward_content = "//<s id='" + homeBean.getUser_id() + "'>@" + homeBean.getUser_name() + "</s>" + homeBean.getContent();
            bean = bean1;
        } else {
            String des = homeBean.getContent();
            String author_name = homeBean.getUser_id();
            String author_uid = homeBean.getUser_name();
            String item_type = homeBean.getType().equals("2") ? "demand" : "discuss";
            String original_item_id = homeBean.getId();
            String original_content = "";
            String original_author_name = homeBean.getType().equals("2") ? "来自于需求" : "来自于创客圈";
            bean = new ForwardBean(avater_url, "",
                    des,
                    author_name, original_item_id, item_type, author_uid, original_content, original_author_name);
        }
        String shareTitle = "";
        if (homeBean.getType().equals("2")) {
            shareTitle += "需求广场" + getString(R.string.from_app);
        } else {
            shareTitle += "圈子" + getString(R.string.from_app);
        }
        // The share target address is built from the post id, with flag 1 for type "2" and 0
        // otherwise.
        Intent intent = CommonVar.getInstance().startUmengShareAct(this, shareTitle,
                homeBean.getContent(),
                tumblr_img, UmengUtils.getTagUrl(
                        homeBean.getType().equals("2") ? 1 : 0,
                        homeBean.getId(), ""), 0, true, false);
        intent.putExtra("forward_bean", bean);
        startActivity(intent);
    }


    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any registered action reloads from page 1 by the same path as a manual pull-down.
            lv_pull_to_refresh.setRefreshing();
            refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the requests held in mRxManager and unregisters the receiver from onCreate before
        // the activity is destroyed.
        mRxManager.clear();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }
}
