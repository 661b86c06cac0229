/*
 * Shows a menu of four file entries and opens a different screen for each tap, with a back action
 * on the title bar. The views are looked up and given this activity as click listener in initView
 * and initTitleView, and every tap then reaches click(View), which picks the action by view id.
 * The recent-file and new-file rows both open NewRecentlyFileActivity with from_type 0, the local
 * row opens SharedFileActivity and the cloud row opens CloudFileActivity.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.ui.shared.file.SharedFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;
import com.zalralix.ckg.ui.work.file.NewRecentlyFileActivity;
import com.zalralix.mylibrary.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyFileActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private LinearLayout ll_new_ner_file,ll_recently_file,ll_local_file,ll_cloud_file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_file);
    }

    @Override
    public void initView() {
        // Each id must exist in activity_my_file, because a missing view makes findViewById return
        // null and the following setOnClickListener call would throw.
        ll_recently_file = (LinearLayout) findViewById(R.id.ll_recently_file);
        ll_local_file = (LinearLayout) findViewById(R.id.ll_local_file);
        ll_cloud_file = (LinearLayout) findViewById(R.id.ll_cloud_file);
        ll_new_ner_file = (LinearLayout) findViewById(R.id.ll_new_ner_file);

        ll_recently_file.setOnClickListener(this);
        ll_local_file.setOnClickListener(this);
        ll_cloud_file.setOnClickListener(this);
        ll_new_ner_file.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The back tap is later matched in click() by R.id.iv_left, so this registration only
        // works if the title bar's left view carries that id.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.getCenterTitle().setText(getResources().getString(R.string.my_file));
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if( id == R.id.ll_recently_file){
            // This branch and the new-file branch below build the same intent, so both rows open
            // the same screen in the same mode.
            Intent intent = new Intent(MyFileActivity.this, NewRecentlyFileActivity.class);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        } else if( id == R.id.ll_new_ner_file){
            Intent intent = new Intent(MyFileActivity.this, NewRecentlyFileActivity.class);
            intent.putExtra("from_type", 0);
            startActivity(intent);
        }else if( id == R.id.ll_local_file){
            startActivity(new Intent(MyFileActivity.this, SharedFileActivity.class));
        }else if( id == R.id.ll_cloud_file){
            startActivity(new Intent(MyFileActivity.this, CloudFileActivity.class));
        }
    }
    /**
     * The request sets no method, so OkHttp sends a GET; enqueue runs it off the calling thread,
     * and both outcomes are only written to the debug log.
     */
    private void sendHttpsPost() {
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url("https://wwww.baidu.com")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse: " + response.body().string());
            }
        });
    }
}
