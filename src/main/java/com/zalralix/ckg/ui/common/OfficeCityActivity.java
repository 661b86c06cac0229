/*
 * Lets the user pick a city from a list fetched by getDepartmentCity for the "model" extra. The
 * response fills datalist, which myCityAdapter reads by position. A tap returns that city's
 * short_name and id as city_name and city_id under result code 22. Leaving by the title back
 * button or the back key reports RESULT_CANCELED.
 */
package com.zalralix.ckg.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.CityBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 所属城市
 *
 * */
public class OfficeCityActivity extends BaseActivity {
    private SecondTitleBarViewImg rl_titlebar;
    private ListView lv_city;
    private myCityAdapter adapter;
    /**
     * Shared by the adapter and the click listener. Both index it by list position, so it must
     * stay in step with what the ListView shows.
     */
    private ArrayList<CityBean> datalist;
    private String model;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_city);
        datalist = new ArrayList<>();
        // model is passed to the city request; getStringExtra gives null if the launching intent
        // lacks it.
        model = getIntent().getStringExtra("model");
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.iv_left) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before onBackPressed so it is in place when the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setTitleText("选择城市");
    }

    @Override
    public void initView() {

        lv_city = findViewById(R.id.lv_city);
        adapter = new myCityAdapter();
        // Position i indexes datalist directly. This works because the adapter's items are
        // datalist in the same order.
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CityBean citybean = datalist.get(i);
                Intent intent = new Intent();
                intent.putExtra("city_name", citybean.short_name);
                intent.putExtra("city_id", citybean.id);
                // Result code 22 carries the choice, with short_name sent as city_name.
                setResult(22, intent);
                onBackPressed();
            }
        });
        getDetail();
    }


    /**
     * 获取城市
     */
    protected void getDetail() {
        mRxManager.add(NetWorks.getInstance()
                .getCommonApi()
                .getDepartmentCity(NetParameterUtils.getDepartmentCity(this, model))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<CityBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(OfficeCityActivity.this, "获取城市失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<List<CityBean>> baseBean) {
                        // Only a successful, non-empty reply replaces datalist and attaches the
                        // adapter. An empty or null list keeps whatever was shown before, which on
                        // the first load is nothing.
                        if (baseBean.result == 1) {
                            if (baseBean.data != null && baseBean.data.size() > 0) {
                                datalist.clear();
                                datalist.addAll(baseBean.data);
                                // Setting the adapter again on each success also makes the
                                // ListView rebuild from the refreshed datalist.
                                lv_city.setAdapter(adapter);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    class myCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, so ids follow list order rather than the city.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewholder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                view = View.inflate(OfficeCityActivity.this, R.layout.item_office_city, null);
                viewholder = new ViewHolder(view);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }
            CityBean citybean = datalist.get(i);
            // Logs every bind with the bean and its TextView.
            Mylog.i("打印下 数据========" + citybean + "/对象========" + viewholder.tv_city);
            viewholder.tv_city.setText(citybean.short_name);
            return view;
        }

    }


    public class ViewHolder {
        TextView tv_city;

        public ViewHolder(View view) {
            tv_city =  view.findViewById(R.id.tv_city);
        }

    }

    @Override
    public void onDestroy() {
        // Pending requests are cleared before the superclass teardown.
        mRxManager.clear();
        super.onDestroy();
    }
}
