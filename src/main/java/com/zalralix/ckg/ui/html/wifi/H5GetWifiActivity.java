/*
 * Shows the Wi-Fi networks from the device's last scan as a checklist and hands the ticked ones
 * back to the caller. initListener reads the attendance setting id from the launching intent and
 * binds the scan results to SelectWifiAdapter. initLoad then asks the server for the networks
 * already stored under that id and pre-ticks rows whose BSSID matches, so it depends on
 * initListener having run first. Tick state lives in the adapter's static getIsSelected map keyed
 * by list position; the row click handler, the server callback and getCheckWifiInfo all read or
 * write it.
 */
package com.zalralix.ckg.ui.html.wifi;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.WifisBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.html.wifi.adapter.SelectWifiAdapter;

import java.util.List;

import rx.Subscriber;

public class H5GetWifiActivity extends BaseActivity {

    private SecondTitleBarViewTv rlTitlebar;
    private ListView lvWifi;
    /**
     * Collects one "SSID,BSSID;" entry per ticked row to build the result string.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private List<ScanResult> scanResults;
    private String attendance_setting_id;
    private RxManager mRxManager;
    private String wifiInfo;
    /**
     * Tag of the most recently tapped row; non-null tells getCheckWifiInfo that the user has
     * tapped at least one row.
     */
    private SelectWifiAdapter.ViewHolder holder;
    private SelectWifiAdapter selectWifiAdapter;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_get_wifi);
        mRxManager = new RxManager();
    }

    @Override
    public void onDestroy() {
        // Drops the subscriptions held in mRxManager before the base teardown runs.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initView() {
        lvWifi = findViewById(R.id.lv_wifi);
    }

    @Override
    public void initListener() {
        intent = getIntent();
        attendance_setting_id = intent.getStringExtra("attendance_setting_id");
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
        // getScanResults returns the results of the last completed scan and does not start a new
        // one; positions in this list are the keys of the selection map.
        scanResults = wifiManager.getScanResults();
        selectWifiAdapter = new SelectWifiAdapter(scanResults,getApplicationContext());
        lvWifi.setAdapter(selectWifiAdapter);
        lvWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the adapter's ViewHolder, so toggling its checkbox and storing
                // the new state under the same position keeps the visible tick and the map in
                // step.
                holder = (SelectWifiAdapter.ViewHolder) view.getTag();
                holder.cbCheckBox.toggle();
                boolean isChecked = holder.cbCheckBox.isChecked();
                SelectWifiAdapter.getIsSelected().put(position, isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                getCheckWifiInfo();
                break;
        }
    }
    /**
     * Collects every ticked position into wifiInfo. With no row tapped and nothing pre-ticked,
     * the page closes without setting a result.
     */
    private void getCheckWifiInfo(){
        if (holder!=null || SelectWifiAdapter.getIsSelected().containsValue(true)){
            for (Integer id : SelectWifiAdapter.getIsSelected().keySet()) {
                // Unboxes the stored Boolean; only positions whose value is true contribute an
                // entry.
                if (SelectWifiAdapter.getIsSelected().get(id)) {//选中
                    // A ticked row with SSID A and BSSID B adds "A,B;", so two ticked rows give
                    // "A,B;C,D;" with a trailing separator.
                    String s = scanResults.get(id).SSID + "," + scanResults.get(id).BSSID;
                    stringBuilder.append(s).append(";");
                }
            }
            wifiInfo = stringBuilder.toString();
            // The result goes back in the same intent that launched this page, so its original
            // extras, including attendance_setting_id, return with it.
            intent.putExtra("wifiInfo",wifiInfo);
            setResult(RESULT_OK,intent);
            Log.d("", "onClick: "+wifiInfo);
        }
        finish();
    }
    @Override
    public void initTitleView() {
        rlTitlebar = findViewById(R.id.rl_titlebar);
        rlTitlebar.setTitleText(getString(R.string.select_wifi));
        rlTitlebar.setTvRightName("确定");
        rlTitlebar.setTvRightOnclickListener(this);
        rlTitlebar.setTvLeftOnclickListener(this);
    }
    @Override
    public void initLoad() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getWifiList((NetJsonParameterUtils.getAttendanceSettingId(H5GetWifiActivity.this,attendance_setting_id)))
                .compose(RxSchedulerHelper.<BaseBean<WifisBean>>io_main())
                .subscribe(new Subscriber<BaseBean<WifisBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<WifisBean> baseBean) {
                        // A result of 1 counts as success; any other value is shown through
                        // setErrorToast.
                        if(baseBean.result == 1){
                            List<String> wifiSerial = baseBean.data.getWifiSerial();
                            if (wifiSerial!=null&&wifiSerial.size()>0){
                                for (int i = 0; i < wifiSerial.size(); i++) {
                                    // Each stored serial is compared with each scanned BSSID, and
                                    // a match ticks row j; stored serials absent from the current
                                    // scan tick nothing.
                                    for (int j = 0; j < scanResults.size(); j++) {
                                        if (wifiSerial.get(i).equals(scanResults.get(j).BSSID)){
                                            SelectWifiAdapter.getIsSelected().put(j, true);
                                            selectWifiAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }else{
                            setErrorToast(baseBean);
                        }
                    }
                })
        );
    }
}
