/*
 * Shows the signed-in user's red-packet history for one year, with received and sent totals in a
 * list header and a paged list of records below. The "redType" intent extra picks the data source:
 * 1 goes through eleHistory and the JSON API, and any other value first fetches a type list
 * (getReadTypeData) and then goes through pointHistory. Tapping the received/sent panels, the year
 * picker or the type picker updates the shared query fields (tab, redAction, choseYear,
 * red_envelope_type). Each of them then calls refreshData, which resets intPage to 1, clears the
 * list and reloads. Responses pass through notifyData, which fills the header totals on page 1 and
 * appends the records.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.RedEnvelopeHistoryBean;
import com.quadevo.common.bean.RedEnvelopeTypeBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.redpacket.adapter.ChoseYearAdapter;
import com.zalralix.ckg.ui.message.redpacket.adapter.RedEnvelopeHistoryAdapter;
import com.zalralix.ckg.ui.message.redpacket.adapter.RedEnvelopeTypeAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * 描述  红包记录详情
 * 类名 RedEnvelopeHistoryActivity
 */

public class RedEnvelopeHistoryActivity extends BaseActivity {

    /**
     * Title bar; its right text shows the selected year, and tapping its right image opens the
     * year dialog.
     */
    private SecondTitleBarViewTv rl_titlebar;
    private CircleImageView iv_user_icon;
    private TextView tv_user_name;
    private TextView tv_received_total_money;
    private TextView tv_received_total_number;
    private TextView tv_send_total_money;
    private TextView tv_send_total_number;
    private RelativeLayout rl_red_envelope_received;
    private RelativeLayout rl_red_envelope_send;
    private PullToRefreshListView lv_red_envelope_history;
    /**
     * Query direction for pointHistory: "grab" for received, "send" for sent. It starts as "grab"
     * in initView.
     */
    private String tab;
    /**
     * Selected year as a string; it starts at the current year and is sent with both history
     * requests.
     */
    private String choseYear;
    private ChoseYearAdapter choseYearAdapter;
    private Dialog yearDialog;
    private ListView listYear;
    /**
     * Packet types returned by getReadTypeData; it stays null until that call succeeds, and
     * choseDialog does nothing while it is null.
     */
    private List<RedEnvelopeTypeBean> myList;
    private RedEnvelopeTypeAdapter redTypeAdapter;
    private Dialog choseDialog;
    private List<String> yearList;
    /**
     * Backing list of the history adapter; notifyData clears it on page 1 and appends to it on
     * every non-empty page.
     */
    private List<RedEnvelopeHistoryBean.ListHistoryBean> list;
    /**
     * Next page to request. Only a non-empty response advances it, so an empty page is requested
     * again on the next pull-up.
     */
    private int intPage = 1;
    private RedEnvelopeHistoryAdapter adapter;
    /**
     * Selected tab (0 received, 1 sent), passed to the adapter in refreshData.
     */
    private int chose_type;
    /**
     * Text color of the highlighted panel; yellowColor below is the color of the other panel and
     * is loaded from color_dark.
     */
    private int whiteColor;
    private int yellowColor;

    private int redType;// 0 表示红包 1 积分包

    private RedEnvelopeTypeBean redEnvelopeTypeBean;

    /**
     * Fund type sent to pointHistory. setView adds the "元" suffix only when it is "wallet" or
     * "electron".
     */
    private String red_envelope_type = "wallet";
    private RxManager mRxManager = new RxManager();
    private ImageView iv_received_left;
    private ImageView iv_send_right;
    private RedEnvelopeHistoryBean dataBean;
    /**
     * Index of the selected row in the type dialog; 0 matches the first type that getReadTypeData
     * picks.
     */
    private int chosePosition;
    private TextView tv_type_red;
    private ListView lv;
    private int yearNow;
    private Calendar cal;

    /**
     * Direction code for eleHistory: 1 for received, 2 for sent, kept in step with tab by
     * refreshView.
     */
    int redAction = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_history);
        setStatusBar(getResources().getColor(R.color.color_red_envelope_bg));
        // Read after setContentView; the title, the item-click extras and the choice between
        // eleHistory and pointHistory all branch on this value.
        redType = getIntent().getIntExtra("redType", 0);
    }

    @Override
    public void initTitleView() {
        // cal and yearNow are shared with getYearCount. choseYear starts at yearNow, which is also
        // index 0 of the list built by getYearList.
        cal = Calendar.getInstance();
        yearNow = cal.get(Calendar.YEAR);
        choseYear = String.valueOf(yearNow);

        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, View.GONE);
        rl_titlebar.setTitleBackgroundColor(R.color.color_red_envelope_bg);
        rl_titlebar.setRightTvAndImage(0);
        rl_titlebar.getIvleft().setColorFilter(getResources().getColor(R.color.color_dark));
        rl_titlebar.getCenterTitle().setTextColor(getResources().getColor(R.color.color_dark));

        rl_titlebar.setTvRightImagOnclickListener(this);
        rl_titlebar.setRightText(choseYear);

        if (redType == 1) {
            rl_titlebar.setTitleText("积分包记录");
        } else {
            rl_titlebar.setTitleText(getString(R.string.cash_red_record));
        }

        rl_titlebar.hideLineSplit();


    }

    @Override
    public void initView() {
        // The header shows this user's avatar and name.
        UserBean userBean = CommonVar.getInstance().getUserBean(true);
        whiteColor = getResources().getColor(R.color.white);
        yellowColor = getResources().getColor(R.color.color_dark);
        // Received is the first tab shown, matching redAction's starting value of 1.
        tab = "grab";

        list = new ArrayList<>();

        lv_red_envelope_history = ((PullToRefreshListView) findViewById(R.id.lv_red_envelope_history));

        View view = LayoutInflater.from(this).inflate(R.layout.headview_red_envelope_history, null);
        iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_type_red = (TextView) view.findViewById(R.id.tv_type_red);
        tv_type_red.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(userBean.userId, 0), iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        tv_user_name.setText(userBean.getName());

        rl_red_envelope_received = (RelativeLayout) view.findViewById(R.id.rl_red_envelope_received);
        rl_red_envelope_send = (RelativeLayout) view.findViewById(R.id.rl_red_envelope_send);
        rl_red_envelope_received.setOnClickListener(this);
        rl_red_envelope_send.setOnClickListener(this);

        tv_received_total_money = (TextView) view.findViewById(R.id.tv_received_total_money);
        tv_received_total_number = (TextView) view.findViewById(R.id.tv_received_total_number);

        tv_send_total_money = (TextView) view.findViewById(R.id.tv_send_total_money);
        tv_send_total_number = (TextView) view.findViewById(R.id.tv_send_total_number);

        iv_received_left = (ImageView) view.findViewById(R.id.iv_received_left);
        iv_send_right = (ImageView) view.findViewById(R.id.iv_send_right);

        adapter = new RedEnvelopeHistoryAdapter(this, list, redType);
        // Adds the totals header as the first row of the inner ListView. The item-click handler
        // below subtracts this header when it maps positions to records.
        lv_red_envelope_history.getRefreshableView().addHeaderView(view);

        lv_red_envelope_history.setOnRefreshListener(refreshListener);
        // Only pull-up is enabled, and it loads the next page. onPullDownToRefresh is empty.
        lv_red_envelope_history.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_red_envelope_history.getRefreshableView().setFooterDividersEnabled(true);
        lv_red_envelope_history.setAdapter(adapter);
        lv_red_envelope_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Position 1 is the totals header and opens nothing. Record rows start at position
                // 2, so position 2 maps to list.get(0).
                if (position == 1) {

                } else {

                    if (redType == 1) {
                        Intent intent = new Intent(RedEnvelopeHistoryActivity.this, RedEnvelopeDetailsActivity.class);
                        intent.putExtra("PACKET_ID", list.get(position - 2).packet_id);

                        // This local shadows the field: it is the record's own type, copied from
                        // EleHistoryDataBean in getRedList.
                        int redType = list.get(position - 2).redType;

                        // Record types 2 and 3 open the details screen with redType 2, and all
                        // others with redType 1.
                        if (redType == 2 || redType == 3) {
                            intent.putExtra("redType", 2);
                        } else {
                            intent.putExtra("redType", 1);
                        }


                        startActivity(intent);
                    } else {
                        // In the non-1 mode only the packet id is passed; no redType extra is
                        // added.
                        Intent intent = new Intent(RedEnvelopeHistoryActivity.this, RedEnvelopeDetailsActivity.class);
                        intent.putExtra("PACKET_ID", list.get(position - 2).packet_id);
                        startActivity(intent);
                    }
                }
            }
        });

        //默认选中红包
        choseYearAdapter = new ChoseYearAdapter(this);
        // In mode 1 the type picker is hidden and the first page loads at once. In the other mode,
        // loading waits until a type has been fetched.
        if (redType == 1) {
            tv_type_red.setVisibility(View.GONE);
            loadData(intPage);
        } else {
            getReadTypeData();
        }
    }

    /**
     * Fetches the packet types for this user and selects the first one. That sets
     * red_envelope_type and the labels, then loads page 1. If the list is empty or null, or the
     * request fails, nothing loads and myList keeps whatever it held (null on first load). onError
     * is empty, so a failure leaves the screen blank.
     */
    private void getReadTypeData() {
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .historyPayType(NetParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.<BaseBean<List<RedEnvelopeTypeBean>>>io_main())
                .subscribe(new Subscriber<BaseBean<List<RedEnvelopeTypeBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<List<RedEnvelopeTypeBean>> baseBean) {
                        if (baseBean.result == 1) {
                            myList = baseBean.data;
                            if (myList != null && myList.size() > 0) {
                                redEnvelopeTypeBean = myList.get(0);
                                red_envelope_type = redEnvelopeTypeBean.fund_type;
                                // The type name gets a "包" suffix on the picker label and "包记录" on
                                // the title.
                                tv_type_red.setText(redEnvelopeTypeBean.name + "包");
                                rl_titlebar.setTitleText(redEnvelopeTypeBean.name + "包记录");
                                loadData(intPage);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 刷新数据
     */
    private void setView() {

        // Reads dataBean, which pointHistory sets from the same response just before it calls
        // notifyData.
        String received = DoubleUtil.getPriceForString(dataBean.grab_money);
        String send = DoubleUtil.getPriceForString(dataBean.send_money);

        if (red_envelope_type.equals("wallet") || red_envelope_type.equals("electron")) {
            received = received + "元";
            send = send + "元";
        }

        tv_received_total_money.setText(received);
        String formatNumber = getString(R.string.red_envelope_received_num);
        // Commas are removed from the count suffix resource before it is joined to the count.
        formatNumber = formatNumber.replace(",", "");
        // Label text, then the count, then the stripped suffix, for example label + "3" + suffix.
        String totalNumberText = getString(R.string.red_envelope_received_number) + dataBean.grab_count + formatNumber;
        tv_received_total_number.setText(totalNumberText);

        tv_send_total_money.setText(send);
        String totalSend = getString(R.string.red_envelope_send) + dataBean.send_count + formatNumber;
        tv_send_total_number.setText(totalSend);
    }

    @Override
    protected void click(View v) {
        // Shared click handler for the title bar, the two header panels and the type label, all of
        // which register this activity as their listener.
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_right_image) {
            choseYearDialog();
        } else if (id == R.id.rl_red_envelope_received) {
            refreshView(0);
        } else if (id == R.id.rl_red_envelope_send) {
            refreshView(1);
        } else if (id == R.id.tv_type_red) {
            choseDialog();
        }
    }

    /**
     * 刷新收发标题颜色
     */
    private void refreshView(int type) {
        // Switches the direction and the highlight: the chosen panel gets white text, the visible
        // arrow and color_red_b5, and the other gets color_dark text and color_red_bd. Any type
        // other than 0 or 1 changes no styling but still sets chose_type and reloads.
        if (type == 0) {
            tab = "grab";
            redAction = 1;

            tv_received_total_money.setTextColor(whiteColor);
            tv_received_total_number.setTextColor(whiteColor);
            iv_received_left.setVisibility(View.VISIBLE);

            tv_send_total_money.setTextColor(yellowColor);
            tv_send_total_number.setTextColor(yellowColor);
            iv_send_right.setVisibility(View.GONE);

            rl_red_envelope_received.setBackgroundColor(getResources().getColor(R.color.color_red_b5));
            rl_red_envelope_send.setBackgroundColor(getResources().getColor(R.color.color_red_bd));
        } else if (type == 1) {
            redAction = 2;

            tab = "send";
            tv_received_total_money.setTextColor(yellowColor);
            tv_received_total_number.setTextColor(yellowColor);
            iv_received_left.setVisibility(View.GONE);

            tv_send_total_money.setTextColor(whiteColor);
            tv_send_total_number.setTextColor(whiteColor);
            iv_send_right.setVisibility(View.VISIBLE);

            rl_red_envelope_received.setBackgroundColor(getResources().getColor(R.color.color_red_bd));
            rl_red_envelope_send.setBackgroundColor(getResources().getColor(R.color.color_red_b5));
        }
        // Stored before refreshData so that the adapter gets the new tab in the same pass.
        chose_type = type;
        refreshData();
    }

    /**
     * 重新加载数据，
     */
    private void refreshData() {
        // Resets paging so that notifyData treats the next response as page 1, refreshing the
        // totals and replacing the list.
        intPage = 1;

        String title = getString(R.string.cash_red_record);

        // For redType 0 the type name is used once getReadTypeData has returned a non-empty type
        // list; until then the start title stays.
        if (redType == 0 && redEnvelopeTypeBean != null) {
            title = redEnvelopeTypeBean.name + "包记录";
        } else if (redType == 1) {
            title = "积分包记录";
        }

        rl_titlebar.setTitleText(title);

        // The list is emptied and redrawn at once, so old rows disappear while the request is in
        // flight.
        list.clear();
        adapter.setType(chose_type);
        adapter.notifyDataSetChanged();
        loadData(intPage);
    }

    /**
     * 加载数据
     */
    private void loadData(int page) {
        // Mode 1 uses eleHistory and the JSON API. All other modes use pointHistory, which needs
        // tab, choseYear and red_envelope_type.
        if (redType == 1) {
            eleHistory(page);
        } else {
            pointHistory(page);
        }
    }

    /**
     * 加载服务端数据
     */
    private void pointHistory(final int page) {
        // Requests one page for the current tab, year and fund type. onCompleted and onError both
        // end the pull-to-refresh spinner. A result other than 1 shows an error toast and leaves
        // the list unchanged.
        mRxManager.add(
                NetWorks.getInstance().getCommonApi()
                        .redPacketHistory(NetParameterUtils.redPacketHistory(this, tab, choseYear, red_envelope_type, page))
                        .compose(RxSchedulerHelper.<BaseBean<RedEnvelopeHistoryBean>>io_main())
                        .subscribe(new Subscriber<BaseBean<RedEnvelopeHistoryBean>>() {
                            @Override
                            public void onCompleted() {
                                lv_red_envelope_history.onRefreshComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                lv_red_envelope_history.onRefreshComplete();
                                Log.e("", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<RedEnvelopeHistoryBean> baseBean) {
                                if (baseBean.result == 1) {
                                    dataBean = baseBean.data;
                                    // dataBean is replaced on every page, but setView reads it
                                    // only on page 1.
                                    List<RedEnvelopeHistoryBean.ListHistoryBean> listCache = dataBean.list;
                                    notifyData(listCache);
                                } else {
                                    setErrorToast(baseBean);
                                }
                            }
                        }));
    }

    /**
     * Merges one page into the list. On page 1 the header totals are refreshed and the old rows
     * are cleared, whether the page is empty or not. A non-empty page is appended and advances
     * intPage. An empty page after page 1 shows a "no more data" toast. Example: intPage 2 with 20
     * rows appends them and sets intPage to 3, while intPage 3 with no rows only shows the toast.
     */
    private void notifyData(List<RedEnvelopeHistoryBean.ListHistoryBean> listCache) {
        if (listCache != null && listCache.size() > 0) {
            if (intPage == 1) {
                if (redType == 0) {
                    // redType 0 takes its totals from dataBean; any other value takes them from
                    // eleRedBean.
                    setView();
                } else {
                    setEleView();
                }
                list.clear();
            }

            intPage++;
            list.addAll(listCache);
            adapter.notifyDataSetChanged();
        } else {
            if (intPage == 1) {
                if (redType == 0) {
                    setView();
                } else {
                    setEleView();
                }
                list.clear();
            }
            if (intPage > 1) {
                ToastUtils.showTextToast(getApplicationContext(), "没有更多数据", true, 60);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header totals from eleRedBean in the same format as setView, except that the "元"
     * suffix is always added. It is skipped when eleRedBean is null.
     */
    private void setEleView() {
        // the response may carry no data
        if (eleRedBean == null) {
            return;
        }
        String received = DoubleUtil.getPriceForString(eleRedBean.obtainAmountTotal);
        String send = DoubleUtil.getPriceForString(eleRedBean.grantAmountTotal);

        received = received + "元";
        send = send + "元";

        tv_received_total_money.setText(received);

        // The same comma-stripped suffix as in setView, so both modes render counts the same way.
        String formatNumber = getString(R.string.red_envelope_received_num);
        formatNumber = formatNumber.replace(",", "");

        String totalNumberText = getString(R.string.red_envelope_received_number) + eleRedBean.obtainNumberTotal + formatNumber;
        tv_received_total_number.setText(totalNumberText);

        tv_send_total_money.setText(send);

        String totalSend = getString(R.string.red_envelope_send) + eleRedBean.grantNumberTotal + formatNumber;
        tv_send_total_number.setText(totalSend);
    }


    // 接收积分红包
    EleHistoryListDataBean eleRedBean;


    /**
     * Converts records from eleHistory into the row type the history adapter shows, so that both
     * modes share one list and adapter. The granting user's name fills both name fields. Record
     * type 2 becomes packet_type "random" and any other type "normal". A null or empty input
     * returns a new empty list, never null.
     */
    private List<RedEnvelopeHistoryBean.ListHistoryBean> getRedList(List<EleHistoryDataBean> listCache) {
        List<RedEnvelopeHistoryBean.ListHistoryBean> redList = new ArrayList<>();
        if (listCache == null || listCache.size() == 0) {
        } else {
            for (EleHistoryDataBean eleBean : listCache) {
                RedEnvelopeHistoryBean.ListHistoryBean listHistoryBean = new RedEnvelopeHistoryBean.ListHistoryBean();
                listHistoryBean.created = eleBean.date;
                listHistoryBean.money = eleBean.amount;
                listHistoryBean.packet_user_id = eleBean.grantUserId;
                listHistoryBean.packet_id = eleBean.redPacketId;
                listHistoryBean.user_name = eleBean.grantUserName;
                listHistoryBean.packet_user_name = eleBean.grantUserName;
                listHistoryBean.redType = eleBean.redType;

                listHistoryBean.packet_type = eleBean.redType == 2 ? "random" : "normal";
                redList.add(listHistoryBean);
            }
        }
        return redList;
    }

    /**
     * 查询积分红包记录列表
     */
    private void eleHistory(final int page) {
        // Requests one page of 20 records for the chosen year and redAction (1 received, 2 sent).
        // The page number and size are sent as strings.
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi()
                        .queryRedPacketRecord(NetJsonParameterUtils.queryRedPacketRecord(this, choseYear, page + "", 20 + "", redAction))
                        .compose(RxSchedulerHelper.<BaseBean<EleHistoryListDataBean>>io_main())
                        .subscribe(new Subscriber<BaseBean<EleHistoryListDataBean>>() {
                            @Override
                            public void onCompleted() {
                                lv_red_envelope_history.onRefreshComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("checkPassword", "onError", e);
                                lv_red_envelope_history.onRefreshComplete();
                            }

                            @Override
                            public void onNext(BaseBean<EleHistoryListDataBean> baseBean) {
                                if (baseBean.result == 1) {
                                    // Stored before notifyData runs, so on page 1 setEleView reads
                                    // this response's totals.
                                    eleRedBean = baseBean.data;
                                    // A missing body or a missing record list is passed on as
                                    // null, which notifyData treats as an empty page.
                                    if (baseBean.data == null || baseBean.data.redObtainList == null) {
                                        notifyData(null);
                                    } else {
                                        notifyData(getRedList(baseBean.data.redObtainList.list));
                                    }
                                } else {
                                    setErrorToast(baseBean);
                                }
                            }
                        }));
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Requests intPage, which notifyData has already advanced past the last page that
            // returned rows.
            loadData(intPage);
        }
    };

    /**
     * Builds the year choices from startYear up to the current year, newest first. Example: if the
     * current year is startYear + 2, count is 2 and i = 0, 1, 2 gives startYear + 2, startYear + 1
     * and startYear. If getYearCount throws, the exception is printed and null is returned.
     */
    private List<String> getYearList() {

        List<String> times = null;
        try {
            int count = getYearCount(String.valueOf(startYear));
            times = new ArrayList<>();
            // The bound is inclusive, so count + 1 years are listed, including startYear itself.
            for (int i = 0; i <= count; i++) {
                times.add(String.valueOf(startYear + (count - i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Parses the year text with the pattern "yyyy" and returns yearNow minus the parsed year. It
     * throws IllegalArgumentException if the shared cal is before the parsed date.
     */
    public int getYearCount(String startYear) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date = simpleDateFormat.parse(startYear, new ParsePosition(0));

        if (cal.before(date)) {
            throw new IllegalArgumentException(
                    "The startYear is before Now.It's unbelievable!");
        } else {
            // Overwrites the shared cal with the parsed date. yearNow was computed earlier and
            // does not change, but any later call compares against this date instead of the
            // current time.
            cal.setTime(date);
            int yearStart = cal.get(Calendar.YEAR);
            return yearNow - yearStart;
        }
    }

    /**
     * Earliest year offered in the year dialog.
     */
    private int startYear = 2017;

    /**
     * 选择年
     */
    private void choseYearDialog() {
        // The dialog and its year list are built on the first open only. Later opens reuse the
        // list built then.
        if (yearDialog == null) {
            yearList = getYearList();
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_chose_year, null);
            // The last argument is true when there are more than three years.
            yearDialog = DialogUtil.getFixedSizeDialog(this, view, true, yearList.size() > 3);
            listYear = (ListView) yearDialog.findViewById(R.id.lv_chose_year);
            listYear.setAdapter(choseYearAdapter);
            choseYearAdapter.setDate(yearList);
            listYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A pick highlights the row, stores its index, shows the year in the title
                    // bar, reloads from page 1 and closes the dialog.
                    choseYearAdapter.setSeclection(i);
                    choseYearPosition = i;
                    choseYear = yearList.get(i);
                    rl_titlebar.setRightText(choseYear);
                    refreshData();
                    yearDialog.dismiss();
                }
            });
        }
        // Re-applies the type and the stored selection on every open. Before any pick, the index
        // is 0, which is yearNow.
        choseYearAdapter.setType(0);
        choseYearAdapter.setSeclection(choseYearPosition);
        yearDialog.show();
    }

    private int choseYearPosition;

    /**
     * 选择类型弹窗
     */
    private void choseDialog() {
        // myList is set only by a successful getReadTypeData, so this does nothing in mode 1 or
        // before the type list arrives.
        if (myList == null) {
            return;
        }
        if (choseDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_chose_year, null);
            // Uses the same layout as the year dialog and changes only its hint text and adapter.
            choseDialog = DialogUtil.getFixedSizeDialog(this, view, true, myList.size() > 3);
            lv = (ListView) view.findViewById(R.id.lv_chose_year);
            TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            tv_hint.setText("选择积分包类型");
            redTypeAdapter = new RedEnvelopeTypeAdapter(this, myList);
            lv.setAdapter(redTypeAdapter);
        }
        redTypeAdapter.setSeclection(chosePosition);
        // The item listener is set again on every open; it replaces the previous one rather than
        // adding to it.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                redTypeAdapter.setSeclection(i);
                chosePosition = i;
                // Applies the chosen type to the shared state that pointHistory reads, then
                // reloads from page 1 through refreshData, which also resets the title.
                redEnvelopeTypeBean = myList.get(i);
                tv_type_red.setText(redEnvelopeTypeBean.name + "包");
                red_envelope_type = redEnvelopeTypeBean.fund_type;
                refreshData();
                choseDialog.dismiss();
            }
        });

        choseDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clears the RxManager that every request in this screen was added to, before the base
        // class tears down.
        mRxManager.clear();
        super.onDestroy();
    }
}
