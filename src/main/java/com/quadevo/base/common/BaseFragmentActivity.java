/*
 * Base FragmentActivity with the same setup as BaseActivity, so fragment hosts share it. It wraps
 * the base context with DarkModeManager, sets the orientation from CommonVar before the superclass
 * onCreate, hides the title bar, and then calls CommonVar.onAppStart. After creation it runs the
 * five BaseFuncIml hooks in order. setContentView styles the status bar and passes the decor view
 * to DarkModeManager. getResources applies the CommonVar font scale on every call.
 */
package com.quadevo.base.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.utilslibrary.DarkModeManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

public class BaseFragmentActivity extends FragmentActivity implements BaseFuncIml, View.OnClickListener {

    /**
     * Protected here, and "belle" only until onCreate replaces it.
     */
    protected String TAG = "belle";

    //字体缩放倍数
    float fontSizeScale;

    /**
     * 启动activity，绑定上下文
     *
     * @param base 上下文
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(DarkModeManager.wrap(base));
    }

    /**
     * 配置方向、黑夜模式、隐藏标题栏
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //应用黑夜模式
        DarkModeManager.apply(this);
        // Orientation is requested before super.onCreate, and DarkModeManager.apply runs on both
        // sides of it.
        setMyRequestedOrientation();
        super.onCreate(savedInstanceState);
        DarkModeManager.apply(this);

        // A subclass FooActivity gets TAG "FooActivity". The no-title request below must precede
        // setContentView, so subclasses set content only after super.onCreate.
        TAG = getClass().getSimpleName();
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs on every creation, including ones restored from saved state.
        CommonVar.getInstance().onAppStart();
    }

    /**
     * 设置屏幕方向
     */
    public void setMyRequestedOrientation() {
        // true forces portrait; false hands the choice to the sensor.
        if (CommonVar.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 设置布局，并应用状态栏颜色与黑夜模式
     *
     * @param layoutResID 布局id
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Styling follows super.setContentView so the decor view already contains the layout.
        setStatusBar(getStatusBarColor());
        DarkModeManager.applyToViewTree(getWindow().getDecorView());
    }

    /**
     * 设置控件等
     *
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hooks run only after the subclass's onCreate has finished, so views set there exist when
        // initView runs.
        initData();
        initTitleView();
        initView();
        initListener();
        initLoad();
    }

    /**
     * 设置状态栏
     *
     * @param statusBarColor
     */
    protected void setStatusBar(@ColorInt int statusBarColor) {
        // Requires API 23 or later; on older devices the bars keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1. 允许绘制系统栏背景，并清除半透明状态栏标志
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor has no visible effect while the translucent status flag is still
            // set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 2. 设置状态栏背景色
            getWindow().setStatusBarColor(statusBarColor);

            // 3. 获取顶层 DecorView
            View decorView = getWindow().getDecorView();

            // 4. 黑夜模式适配（针对 Android 10 强制对比过滤）
            if (DarkModeManager.isDarkMode(this)) {
                // Dark mode gives the navigation bar the same surface colour that the status bar
                // gets by default.
                int navColor = DarkModeManager.getSystemBarSurfaceColor(this);
                getWindow().setNavigationBarColor(navColor);
                // Contrast enforcement can only be switched off from API 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getWindow().setStatusBarContrastEnforced(false);
                    getWindow().setNavigationBarContrastEnforced(false);
                }
                // 清除两个栏的浅色标志，确保图标为白色
                int flags = decorView.getSystemUiVisibility();
                // Only the light-icon bits are cleared; all other visibility bits survive.
                flags &= ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 清浅状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // This flag was added in API 26, so older versions leave it untouched.
                    flags &= ~SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // 清浅导航栏
                }
                decorView.setSystemUiVisibility(flags);
            } else {
                // 5. 浅色模式：根据 statusBarColor 亮度决定图标变黑
                decorView.setSystemUiVisibility(
                        isLightColor(statusBarColor) ? SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            }
        }
    }

    /**
     * Luminance of 0.5 or more counts as light. White (1.0) gives dark icons; black (0.0) or pure
     * blue (about 0.07) give light ones. The light-mode caller overwrites all visibility flags
     * with that one bit or 0.
     */
    private boolean isLightColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 状态栏颜色
     *
     * @return
     */
    protected int getStatusBarColor() {
        // Default colour; subclasses override it, and setContentView uses it.
        return DarkModeManager.getSystemBarSurfaceColor(this);
    }

    /**
     * 点击事件，转交 click 处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Routes clicks to click, which is a no-op until overridden.
        click(v);
    }

    /**
     * 接口结果：错误消息提示
     *
     * @param baseBean
     */
    public void setErrorToast(BaseBean baseBean) {
        // Null bean: nothing. No error: message, only if non-empty. Error present: error.msg,
        // where a null msg prints as "null".
        if (baseBean == null || baseBean.error == null) {
            if (baseBean != null && !TextUtil.isEmpty(baseBean.message)) {
                showToast(baseBean.message);
            }
        }else{
            showToast(""+baseBean.error.msg);
        }
    }

    /**
     * 显示提示消息
     *
     * @param str
     */
    public void showToast(String str) {
        // The application context is used, together with the fixed options true and 60.
        ToastUtils.showTextToast(getApplicationContext(), str, true, 60);
    }

    /**
     * 根据应用设置的字体缩放倍数调整字体大小
     *
     * @return
     */
    @Override
    public Resources getResources() {
        // This is called for every resource access, so the scale is reapplied to the shared
        // configuration each time.
        Resources resources = super.getResources();    //获取应用资源

        Configuration configuration = resources.getConfiguration();    //获取当前配置

        fontSizeScale = CommonVar.getInstance().getFontSizeScale();
        // Values of 0.5 or less leave the system font scale; for example, 0.9 shrinks text to 90%.
        if (fontSizeScale > 0.5) configuration.fontScale = fontSizeScale;

        // Writes the configuration back so that later lookups use the chosen scale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return resources;
    }

    /*
     * 点击事件处理，子类重写
     * */
    protected void click(View v) {

    }

    /**
     * The default hooks are empty; onPostCreate calls them in declaration order.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initTitleView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLoad() {

    }

}
