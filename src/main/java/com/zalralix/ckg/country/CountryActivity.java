/*
 * Lets the user pick a country code, a city or a department from an indexed, sorted list, and
 * returns the choice to the caller through setResult. The "num" extra selects the mode. Modes 1
 * and 2 read "name*code" entries from string arrays. Mode 3 asks CountryPresenter for the
 * departments of a city. Modes 4 and 5 first reverse-geocode the saved coordinates into a header
 * row and then ask for cities. Each path creates the list, comparator, helpers and adapter before
 * calling initAdapter, which sets the item click listener and then fills the list through
 * getCountryList.
 */
package com.zalralix.ckg.country;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.CityBean;
import com.quadevo.common.bean.DepartmentBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.DefaultThreadPool;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryActivity extends BaseCommonActivity<CountryPresenter, CountryModels> implements CountryContract.View {

    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_load_fail;

    /**
     * Backing list for the adapter. It is created empty before the first fill, then appended to,
     * re-sorted with pinyinComparator and pushed with updateListView.
     */
    private List<CountrySortModel> mAllCountryList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private CountryComparator pinyinComparator;

    /**
     * Both helpers are needed whenever rows are built, so they must exist before getCountryList or
     * the network callbacks run.
     */
    private GetCountryNameSort countryChangeUtil;
    private CharacterParserUtil characterParserUtil;

    private CountrySortAdapter adapter;

    private  ListView country_lv_countryList;// 左边展示 选择 国家的 listview
    private  SideBar sideBar;
    private List<DepartmentBean> beans;
    private String cityName;
    private Dialog dialog_loading;
    /**
     * Set only by the geocode handler. If it is null or empty, clicking the header shows a toast
     * instead of returning a result.
     */
    private  String city;// 当前定位的 城市

    private TextView tv_country;// 当前定位到的城市 对应的 控件,用来展示当前定位到的城市
    private RelativeLayout rellayout_country;// 点击回调 所在的 布局

    /**
     * 进来时的 状态码
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // After the layout is set, the "num" extra is read. A missing extra gives 0, which none of
        // the mode branches match.
        setContentView(R.layout.coogame_country);

        // 获取 进来的 跳转状态码
        num = getIntent().getIntExtra("num", 0);
    }

    /**
          给 listView 添加适配器并且添加一些监听器
     */
    private void initAdapter() {
        // The adapter must already exist. Both callers build it from mAllCountryList and num just
        // before calling this method.
        country_lv_countryList.setAdapter(adapter);// 设置一个适配器

        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当点击事件来自于 综合服务 数据从网络里面获取时,多了一个 item,所以position要-1
                if(num==4||num==5){
                    // In modes 4 and 5 the located-city header takes ListView position 0, so list
                    // row 1 maps to mAllCountryList index 0.
                    position =position-1;
                }
                String cname = mAllCountryList.get(position).countryName;
                // This local num holds the selected code and shadows the mode field. That is why
                // the mode check below goes through CountryActivity.this.num.
                String num = mAllCountryList.get(position).countryNumber;
                Mylog.i(" countryNumber ==== "+num);

                Intent intent = new Intent();
                intent.putExtra("countryName", cname);
                intent.putExtra("countryNumber", num);

                // num = 3 说明是从 选择中心跳转过来的,需要返回值 num
                if(CountryActivity.this.num ==3){
                    // In mode 3 the selected code is also sent as department_id, and result code
                    // 102 marks a department pick. Every other mode returns 101.
                    intent.putExtra("department_id",num);
                    setResult(102,intent);
                }else{
                    setResult(101,intent);
                }

                finish();
            }

        });
        // Filling starts only after the click listener is set. In modes 3 to 5 it completes later,
        // in a presenter callback.
        getCountryList();
    }


    @Override
    public void initListener() {
        Mylog.i("CountryActivity========initListener"+System.currentTimeMillis());
        tv_load_fail.setOnClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if(!TextUtils.isEmpty(s)){
                    // The touched letter's first char is looked up. When the code gets -1, no row
                    // starts with that letter and the list stays where it is.
                    int first_position = adapter.getPositionForSection(s.charAt(0));
                    if (first_position != -1) {
                        country_lv_countryList.setSelection(first_position);
                    }
                }
            }
        });


        if(num==4||num==5){
            dialog_loading.show();
            // Geocoder.getFromLocation blocks, so the lookup runs on the shared thread pool and
            // its result comes back through mHandler.
            DefaultThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    Mylog.i("CountryActivity========Runnable"+System.currentTimeMillis());
                    List<Address> address = null;
                    try {
                        // Coordinates are stored as strings under lon_key and lat_key. The "-1"
                        // defaults still parse as doubles, and a value that fails to parse throws
                        // into the catch.
                        String lon_str = PreferenceUtils.getInstance(getApplicationContext()).getString("lon_key","-1");
                        String lat_str = PreferenceUtils.getInstance(getApplicationContext()).getString("lat_key","-1");
                        Mylog.i("打印下 countryActivity里面的经纬度==========="+lon_str+"/"+lat_str);
                        // 这里通过经纬度 获取 城市名称+ 区域名称
                        Geocoder gc = new Geocoder(getApplicationContext(), Locale.CHINA);
                            // Latitude comes first, then longitude, and at most one address is
                            // requested.
                            address = gc.getFromLocation(Double.parseDouble(lat_str), Double.parseDouble(lon_str), 1);// 这里返回了一个地址集合
                            Mylog.i("打印下 address========="+address);
                    } catch (Exception e) {
                        Mylog.e("Geocoder", e);
                    } finally {
                        // Sending from finally means the handler always runs, with a null list
                        // when the lookup threw, so the city list is still built.
                        Message message = mHandler.obtainMessage(100, address);
                        mHandler.sendMessage(message);
                    }
                    Mylog.i("CountryActivity========Runnable"+System.currentTimeMillis());
                }
            });
        }else{
            mAllCountryList = new ArrayList<CountrySortModel>();

            pinyinComparator = new CountryComparator();
            countryChangeUtil = new GetCountryNameSort();
            characterParserUtil = new CharacterParserUtil();

            Collections.sort(mAllCountryList, pinyinComparator);
            adapter = new CountrySortAdapter(CountryActivity.this, mAllCountryList, num);
            initAdapter();
        }

    }

    /**
     * Created as a field on the main thread, so handleMessage runs on that thread's looper and may
     * touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                Mylog.i("CountryActivity========handleMessage"+System.currentTimeMillis());
                View view = View.inflate(CountryActivity.this, R.layout.country_item, null);

                rellayout_country = (RelativeLayout) view.findViewById(R.id.rellayout_country);
                tv_country = (TextView) view.findViewById(R.id.tv_country);

                List<Address> address = (List<Address>) msg.obj;
                // The first address's getSubAdminArea becomes the city and is cached under
                // City_Key. An empty result falls back to the default city, which is not cached.
                // If getSubAdminArea itself returns null, city stays null.
                if(address!=null && address.size()!=0){
                    city = address.get(0).getSubAdminArea(); // 获取城市名
                    PreferenceUtils.getInstance(getApplicationContext()).put("City_Key", city);
                    Mylog.i("city == "+city);
                }else{
                    city="深圳市";// 定位不到时设置一个默认定位"深圳市"
                }
                tv_country.setText(city);

                // The header row returns the located city through click(), not through the item
                // listener.
                rellayout_country.setOnClickListener(CountryActivity.this);

                // 定位到的城市作为列表头部
                country_lv_countryList.addHeaderView(view);

                // In modes 4 and 5 the list state is built here rather than in initListener. This
                // way getCities, reached through initAdapter, always finds the helpers created.
                mAllCountryList = new ArrayList<CountrySortModel>();

                pinyinComparator = new CountryComparator();
                countryChangeUtil = new GetCountryNameSort();
                characterParserUtil = new CharacterParserUtil();

                Collections.sort(mAllCountryList, pinyinComparator);
                adapter = new CountrySortAdapter(CountryActivity.this, mAllCountryList, num);
                initAdapter();

            }
        }
    };


    /**
     * 去获取 城市列表或者 国家列表 或者 中心列表
     */
    private void getCountryList() {
        // Modes 1 and 2 fill the list right away. Modes 3, 4 and 5 start a request and return,
        // leaving the filling to getDepartment or getCities.
        String [] strings = null;
        if(num ==1){
            strings = getResources().getStringArray(R.array.country_code_list_ch);
        }else if(num ==2){
            strings = getResources().getStringArray(R.array.city_description_list);
        }else if(num ==3){
            dialog_loading.show();
            cityName = getIntent().getStringExtra("cityName");
            loadDepartmentData();
            return;
        }else if(num==4||num==5){
            loadCityData();
            return;
        }
        for (String str : strings) {
            // Entries are split on a literal asterisk, so "Abc*12" gives name "Abc" and code "12".
            // An entry without an asterisk makes index 1 throw ArrayIndexOutOfBoundsException.
            String name = str.split("\\*")[0];
            String code = str.split("\\*")[1];


            String sortKey = characterParserUtil.getSelling(name);
            CountrySortModel sortModel = new CountrySortModel(name, code, sortKey);

            /**
             * 用来获取 每个字符串对应的 排列规则
             */
            String sortKeyBySortKey = countryChangeUtil.getSortLetterBySortKey(sortKey);
            // The sort letter is derived from the key returned by getSelling first, and from the
            // raw name only when that gives null. sortLetters is what CountryComparator orders by.
            if (sortKeyBySortKey == null) {
                sortKeyBySortKey = countryChangeUtil.getSortLetterBySortKey(name);
            }
            sortModel.sortLetters = sortKeyBySortKey;
            mAllCountryList.add(sortModel);

        }
        // Sorting runs once after every entry is added, then the sorted list is handed to the
        // adapter.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter.updateListView(mAllCountryList);
    }


    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_load_fail) {
            // Retrying runs getCountryList again, which appends to mAllCountryList without
            // clearing it first.
            tv_load_fail.setVisibility(View.GONE);
            getCountryList();
        }else if(id==R.id.rellayout_country){
            // Mode 5 returns the full city name. Other modes drop its last character, so "深圳市" is
            // returned as "深圳". countryNumber is always looked up in SQLite with the full name.
            if(!TextUtils.isEmpty(city)&&city.length()>=1){
                Intent intent = new Intent();
                if(num==5){
                    intent.putExtra("countryName", city);
                }else{
                    intent.putExtra("countryName", city.substring(0,city.length()-1));
                }
                intent.putExtra("countryNumber", SQLiteDBService.getInstance().getCityId(this,city));

                if(num==3){
                    setResult(102,intent);
                }else{
                    setResult(101,intent);
                }

                finish();

            }else{
                ToastUtils.showTextToast(this, "当前城市定位，请手动选择！", true, 60);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages drops a geocode result still queued on mHandler, so
        // it is not handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.showLineSplit();
        // A mode outside 1 to 5 leaves the title unset.
        if(num == 1){
            rl_titlebar.setTitleText("选择国家");
        }else if(num==2){
            rl_titlebar.setTitleText("选择城市");
        }else if(num==3){
            rl_titlebar.setTitleText("选择中心");
        }else if(num==4||num==5){
            rl_titlebar.setTitleText("选择城市");
        }
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        tv_load_fail = findViewById(R.id.tv_load_fail);

        country_lv_countryList = findViewById(R.id.country_lv_list);
        sideBar = (SideBar) findViewById(R.id.country_sidebar);
        TextView dialog = (TextView) findViewById(R.id.tv_sideBar_str);
        sideBar.setTextView(dialog);// 把这个用来显示 首字幕的 dialog 设置给 自定义的 SideBar

        // Shown in modes 3 to 5, and cancelled by onRequestEnd or by the getCities and
        // getDepartment callbacks.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
    }

    public void onInternetError() {

    }

    public void onRequestError(String responesThrowable) {

    }

    /**
     getCities
     * 获取 综合服务里面的 城市 列表
     */
    public void loadCityData() {
        // The presenter delivers the response to getCities below.
        mPresenter.getCities(NetParameterUtils.getCities(this, "500"));
    }

    /**
     * 获取 中心列表 数据
     */
    public void loadDepartmentData() {
        // cityName comes from the "cityName" extra read in getCountryList, and the response
        // arrives in getDepartment.
        mPresenter.getDepartment(NetParameterUtils.getDepartment(this, cityName,"100"));
    }


    public void onRequestStart() {
    }

    public void onRequestEnd() {
        // The null and isShowing checks let this run safely even when the dialog was never shown,
        // for example in modes 1 and 2.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
    }


    @Override
    public void getCities(BaseBean<List<CityBean>> baseBean) {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
        // A result of 1 counts as success, and anything else, including a null bean, goes to
        // setErrorToast. Cities with an empty short_name are skipped, so the list can have fewer
        // rows than the response.
        if (baseBean != null && baseBean.result==1) { // 请求成功
            for(int i =0;i<baseBean.data.size();i++){
                String name = baseBean.data.get(i).short_name;
                if(!TextUtils.isEmpty(name)){
                    String code = baseBean.data.get(i).id;

                    String sortKey = characterParserUtil.getSelling(name);
                    CountrySortModel sortModel = new CountrySortModel(name, code, sortKey);

                    // 用来获取 每个字符串对应的 排列规则
                    String sortKeyBySortKey = countryChangeUtil.getSortLetterBySortKey(sortKey);
                    if (sortKeyBySortKey == null) {
                        sortKeyBySortKey = countryChangeUtil.getSortLetterBySortKey(name);
                    }
                    sortModel.sortLetters = sortKeyBySortKey;
                    mAllCountryList.add(sortModel);
                }
            }
            Collections.sort(mAllCountryList, pinyinComparator);
            adapter.updateListView(mAllCountryList);

        } else {
            setErrorToast(baseBean);
        }
    }

    @Override
    public void getDepartment(BaseBean<List<DepartmentBean>> baseBean) {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
        if (baseBean != null && baseBean.result == 1) { // 请求成功
            // The response list is kept in beans. Each department becomes a sorted row the same
            // way as in getCountryList, with no empty-name filter.
            beans = baseBean.data;
            for(int i =0;i<beans.size();i++){
                String name = beans.get(i).name;
                String code =beans.get(i).id;

                String sortKey = characterParserUtil.getSelling(name);
                CountrySortModel sortModel = new CountrySortModel(name, code, sortKey);

                /**
                 * 用来获取 每个字符串对应的 排列规则
                 */
                String sortKeyBySortKey = countryChangeUtil.getSortLetterBySortKey(sortKey);
                if (sortKeyBySortKey == null) {
                    sortKeyBySortKey = countryChangeUtil.getSortLetterBySortKey(name);
                }
                sortModel.sortLetters = sortKeyBySortKey;
                mAllCountryList.add(sortModel);
            }
            Collections.sort(mAllCountryList, pinyinComparator);
            adapter.updateListView(mAllCountryList);
        } else {
            setErrorToast(baseBean);
        }
    }

}
