/*
 * Provides a debug screen for the XMPP connection and the user database. Clicks on its buttons
 * call XmppSmackManager to force a connection, clear the connection state, log off, or show a
 * connection summary, and call LoginUtils to log in with the stored uid and token. The SQL buttons
 * either run the statement typed into et_sql on the user database and print each row, or insert
 * one fixed row into tb_message_theme. onClick dispatches every click by view id, after
 * BaseActivity.onClick has run.
 */
package com.zalralix.ckg.ui.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.xmpp.LoginUtils;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.utils.CommonVar;

public class DevelopImActivity extends BaseActivity{
    private SecondTitleBarViewTv rl_titlebar;
    EditText et_sql;
    TextView tv_sql_data, add_insert_sql, im_connect_detail;
    SQLiteDatabase sqLiteDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_develop_im);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("IM调试");
        // The title bar shows no right-hand text; its left icon closes the screen through the
        // iv_left case in onClick.
        rl_titlebar.getTvRight().setVisibility(View.GONE);
        rl_titlebar.getIvleft().setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        TextView im_force_connecting = findViewById(R.id.im_force_connecting);
        TextView im_connecting = findViewById(R.id.im_connecting);
        TextView restart_service = findViewById(R.id.restart_service);
        // The restart button is hidden but still gets a click listener. Its id has no case in
        // onClick, so clicking it would do nothing.
        restart_service.setVisibility(View.GONE);
        TextView delete_thread = findViewById(R.id.delete_thread);

        TextView im_connect = findViewById(R.id.im_connect);
        TextView logoff_im = findViewById(R.id.logoff_im);
        TextView add_select_sql = findViewById(R.id.add_select_sql);
        et_sql = findViewById(R.id.et_sql);
        tv_sql_data = findViewById(R.id.tv_sql_data);
        add_insert_sql = findViewById(R.id.add_insert_sql);
        im_connect_detail = findViewById(R.id.im_connect_detail);

        im_force_connecting.setOnClickListener(this);
        im_connecting.setOnClickListener(this);
        restart_service.setOnClickListener(this);
        delete_thread.setOnClickListener(this);

        im_connect.setOnClickListener(this);
        logoff_im.setOnClickListener(this);
        add_select_sql.setOnClickListener(this);
        add_insert_sql.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.im_force_connecting:
                XmppSmackManager.getInstence().connectForceIm(CommonVar.getInstance().getContext(), null);
                break;
            case R.id.im_connecting:
                // Logs in again using the uid and token read from the application's preference
                // map; if either key is missing, the value passed is null.
                LoginUtils.getInstance(this).loginXmppV2(MyApplication.getInstance().getPerferceMap().get("uid"), MyApplication.getInstance().getPerferceMap().get("token"));
                break;
            case R.id.delete_thread:
                XmppSmackManager.getInstence().clearIm();
                break;
            case R.id.im_connect:
                getConnectDetail();
                break;
            case R.id.logoff_im:
                logoff_im();
                break;
            case R.id.add_select_sql:
                Cursor cursor = null;
                // Picks up the current user database on every click, so the query runs against
                // whichever user is active at that moment.
                sqLiteDatabase = MyApplication.getInstance().getBaseDaoFactory().getUserDatabase();
                try {

                    // The typed text runs as raw SQL with no bind arguments. Any failure, such as
                    // a syntax error, lands in the catch block below.
                    cursor = sqLiteDatabase.rawQuery(et_sql.getText().toString(), new String[]{
                    });
                    if (cursor != null) {
                        String value = "";
                        if (cursor.moveToFirst()) {
                            do {
                                int length = cursor.getColumnCount();
                                for (int i = 0; i < length; i++) {
                                    // Each column adds index, name and value. For example, a row
                                    // with id=5 and name=x gives
                                    // "0columnName:id--column:51columnName:name--column:x", and
                                    // the row then ends with CRLF.
                                    value += i + "columnName:" + cursor.getColumnName(i) + "--column:" + cursor.getString(i);
                                }
                                value += "\r\n";
                            } while (cursor.moveToNext());
                            // The text view is updated only when the query returns at least one
                            // row; with no rows, the previous output stays on screen.
                            tv_sql_data.setText(value);
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    Mylog.error(e);
                    if (cursor != null) {
                        cursor.close();
                    }
                    ToastUtils.showDownToast(this, "SQL错误", 100);
                }
                break;
            case R.id.add_insert_sql:
                // Inserts a row with fixed column values into tb_message_theme. Every value is
                // passed as a string.
                sqLiteDatabase = MyApplication.getInstance().getBaseDaoFactory().getUserDatabase();
                try {

                    ContentValues values = new ContentValues();

                    values.put("theme_id", "8270");
                    values.put("subject", "测试1");
                    values.put("user_id", "95059");
                    values.put("gid", "5475");
                    values.put("to_uid", "0");
                    values.put("created", "15959015568");
                    values.put("number", "0");
                    values.put("is_delete", "0");
                    values.put("message_date", "15959015568");
                    sqLiteDatabase.insert("tb_message_theme", null, values);

                } catch (Exception e) {
                    Mylog.error(e);
                    ToastUtils.showDownToast(this, "SQL错误", 100);
                }
                break;
        }

    }

    private void logoff_im() {
        XmppSmackManager.getInstence().logoff();
    }


    public void getConnectDetail() {
        // Toggles the detail view: the first click fills it with the current summary from
        // getImDetail and shows it, and the next click hides it.
        if (im_connect_detail.getVisibility() == View.GONE) {
            XmppSmackManager.getInstence().isLogined();
            String imDetail = XmppSmackManager.getInstence().getImDetail();
            im_connect_detail.setVisibility(View.VISIBLE);
            im_connect_detail.setText(imDetail);
        } else {
            im_connect_detail.setVisibility(View.GONE);
        }
    }

}
