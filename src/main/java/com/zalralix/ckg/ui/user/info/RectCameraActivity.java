/*
 * Full-screen camera screen that takes one picture through CameraSurfaceView and returns its Uri
 * as the result data. onStart hides the system bars, using immersive sticky flags on KitKat and
 * later and plain fullscreen before it. The capture button starts a picture only when none is
 * pending, and the surface view's callback either re-enables the button on failure or sets the
 * result and finishes.
 */
package com.zalralix.ckg.ui.user.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.quadevo.base.Utils.ToastUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.widget.camera.CameraSurfaceView;

public class RectCameraActivity extends AppCompatActivity {


    private CameraSurfaceView mCameraSurfaceView;
    private Button button;
    /**
     * Set on the first tap and reset only when the picture could not be saved. The activity
     * finishes once the picture arrives, so each launch takes one photo.
     */
    private boolean isClickButton = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rect_camera);

        initView();

        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //隐藏底部
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void initView() {
        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);

        button = (Button) findViewById(R.id.takePic);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a capture is pending only shows a toast, so takePicture is never
                // called twice in a row.
                if (!isClickButton) {
                    //设置不可再次点击
                    isClickButton = true;
                    mCameraSurfaceView.takePicture();
                } else {
                    ToastUtils.showTextToast(RectCameraActivity.this, "拍照中", true, 60);
                }

            }
        });


    }

    private void initListener() {
        // The callback is registered right after initView, before any tap can start a capture.
        mCameraSurfaceView.setCallBack(new CameraSurfaceView.CallBack() {
            @Override
            public void handlerResult(Uri filePath) {
                // The picture could not be saved: the user may take it again.
                if (filePath == null) {
                    isClickButton = false;
                    ToastUtils.showTextToast(RectCameraActivity.this, "拍照失败", true, 60);
                    return;
                }
                // The Uri travels as the intent's data. The bundle added with it is empty.
                Intent intent = new Intent();
                intent.setData(filePath);
                Bundle data = new Bundle();
                intent.putExtras(data);

                RectCameraActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
