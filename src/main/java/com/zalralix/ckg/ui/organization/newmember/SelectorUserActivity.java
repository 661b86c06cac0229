/*
 * Shows an organization's members for picking and, when the "type" extra is 1, removes the picked
 * members through a network call after the user confirms. The current picks live in the
 * SelectorManager singleton, which the adapters share. notifyDataChanged redraws the selected
 * strip and the confirm count from that state. Cancel and the back key both clear the singleton,
 * so picks don't carry over to the next screen. deleteBenchUser turns the picks into one
 * comma-separated id string and shows the loading dialog before sending the request.
 */
package com.zalralix.ckg.ui.organization.newmember;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.mylibrary.R;

public class SelectorUserActivity extends BaseActivity {

    /**
     * Cleared in onDestroy to release whatever subscriptions were registered on it.
     */
    private RxManager rxManager;
    /**
     * Intent extra key for the mode switched on in click: 1 confirms removal, 2 checks that
     * something is picked, and anything else (the default -1 when the extra is missing) just
     * returns RESULT_OK.
     */
    public static final String TYPE="type";
    private OrganizationBean data;
    private TextView tv_cancel,tv_confirm;
    private ListView lv;

    private SelectUserAdapter selectUserAdapter;
    private SelectedAdapter selectedAdapter;
    private MyHorizontalListView lv_user;
    private int type;
    private Dialog dialog_loading,sDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selector_user);
        rxManager = new RxManager();
        // Source of the member list given to SelectUserAdapter and of dirInfo.dirId used by the
        // removal request, so it must be present in the launching intent.
        data= (OrganizationBean) getIntent().getSerializableExtra("organization_detail");
        type=getIntent().getIntExtra(TYPE,-1);
    }

    @Override
    public void initView() {
        dialog_loading= DialogUtil.getCenterProgressDialog(this, R.string.loading,true);
        tv_confirm= (TextView) findViewById(R.id.tv_confirm);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        lv= (ListView) findViewById(R.id.lv);
        lv_user= (MyHorizontalListView) findViewById(R.id.lv_user);
        selectUserAdapter=new SelectUserAdapter(this,data);
        lv.setAdapter(selectUserAdapter);
        selectedAdapter=new SelectedAdapter(this);
        lv_user.setAdapter(selectedAdapter);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Sets the label from the shared selection size, e.g. three picks give "确定(3)", so picks
        // made before this screen opened are counted.
        tv_confirm.setText("确定"+"("+ SelectorManager.getInstance().getSelectOrgs().size()+")");

    }
    @Override
    protected void click(View view) {
        if(view.getId()==R.id.tv_cancel){
            onBack();
        }else if(view.getId()==R.id.tv_confirm){
            // Only type 1 leads to the delete dialog. Types 1 and 2 show a toast when nothing is
            // picked.
            switch (type){
                case 1:
                    if(SelectorManager.getInstance().getSelectOrgs().size()>0){
                        showConfirmDialog();
                    }else{
                        showToast("请选择成员");
                    }
                    break;
                case 2:
                    if(SelectorManager.getInstance().getSelectOrgs().size()>0){

                    }else{
                        showToast("请选择成员");
                    }
                    break;
                default:
                    // With no valid type the screen closes at once with an empty OK result and
                    // leaves the selection in SelectorManager untouched.
                    setResult(Activity.RESULT_OK,new Intent());
                    finish();
                    break;
            }

        }
    }
    public void showConfirmDialog() {
        // The dialog and its listeners are built only on first use and then reused, so later calls
        // only show it again.
        if (sDialog==null){
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_common_remind, null);
            sDialog=DialogUtil.getCommonRemindDialog(this,v,true);
            TextView tv_msg=(TextView)v.findViewById(R.id.tv_msg);
            tv_msg.setText("确定删除成员吗？");
            Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sDialog.dismiss();
                }
            });
            Button btn_confirm = (Button)v.findViewById(R.id.btn_confirm);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteBenchUser();
                    sDialog.dismiss();
                }
            });
        }
        sDialog.show();
    }

    public void deleteBenchUser() {
        StringBuilder stringBuilder=new StringBuilder();
        // Joins the user ids in selection order with a trailing comma after each one, e.g. ids 12
        // and 34 give "12,34,".
        for(NormalMemberBean select:SelectorManager.getInstance().getSelectOrgs()){
            stringBuilder.append(select.userId);
            stringBuilder.append(",");
        }
        // Drops the last comma so "12,34," becomes "12,34". An empty selection leaves the string
        // empty.
        if(stringBuilder.length()>0){
           stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }
        dialog_loading.show();
        // The server request is keyed by the directory id of the organization received in
        // onCreate.
        NetParameterUtils.benchRemoveUser(this,stringBuilder.toString(),data.dirInfo.dirId);
    }

    public void notifyDataChanged(){
        selectedAdapter.notifyDataSetChanged();
        int count= SelectorManager.getInstance().getSelectOrgs().size();
        tv_confirm.setText("确定"+"("+count+")");
        // Scrolls the horizontal strip to the newest pick so it stays visible once more than one
        // item is selected.
        if(count>1){
            lv_user.setSelection(count-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code is ignored, and this screen then stays open.
        if(resultCode==110){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void onBack(){
        // Clears the shared selection before leaving so the next selector starts empty.
        SelectorManager.getInstance().clear();
        setResult(Activity.RESULT_CANCELED);
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rxManager!=null){
            rxManager.clear();
        }
    }
}
