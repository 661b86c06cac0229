/*
 * Shows a single formula in a WebView. It loads a KaTeX HTML template from the app assets and,
 * once the page has finished loading, calls the page's renderFormula JavaScript function with the
 * formula text. A missing or blank formula closes the screen at once.
 */
package com.zalralix.ckg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.zalralix.imlibrary.R;

public class FormulaRenderActivity extends BaseActivity {

    private WebView formulaWebView;
    private static final String EXTRA_FORMULA_CONTENT = "extra_formula_content";
    private TextView tv_title;
    ImageView iv_left;

    public static void start(Context context, String formulaContent) {
        Intent intent = new Intent(context, FormulaRenderActivity.class);
        // onCreate reads the formula from the "formula" extra
        intent.putExtra("formula", formulaContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_render);

        formulaWebView = findViewById(R.id.webview_formula);
        iv_left = findViewById(R.id.iv_left);
        // The back arrow's clicks go through this activity's listener, and click() closes the
        // screen for that id.
        iv_left.setOnClickListener(this);
        tv_title = findViewById(com.zalralix.mylibrary.R.id.tv_title);
        tv_title.setText("查看公式");
        String formulaContent = getIntent().getStringExtra("formula");
        if (formulaContent == null || formulaContent.trim().isEmpty()) {
            // 没有公式内容，直接关闭
            finish();
            return;
        }

        // 配置WebView
        initWebViewSettings();

        // 加载包含KaTeX的HTML模板
        loadFormulaWithKaTeX(formulaContent);
    }

    @Override
    protected void click(View v) {
        if(v.getId() == com.zalralix.mylibrary.R.id.iv_left){
            finish();
        }
    }

    private void initWebViewSettings() {
        WebSettings settings = formulaWebView.getSettings();

        // JavaScript must be on for the template to run KaTeX and for the injected renderFormula
        // call.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
    }

    private void loadFormulaWithKaTeX(String formulaContent) {
        // 1. 加载assets目录下的KaTeX模板

        formulaWebView.loadUrl("file:///android_asset/formula_template.html");

        // 2. 在页面加载完成后注入公式内容
        formulaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                // Backslashes are doubled first so the backslashes added for quotes are not
                // doubled again. Single quotes are escaped because the text sits inside a
                // single-quoted JavaScript string, and line breaks are dropped. Example: a\b's
                // becomes a\\b\'s in the script, which JavaScript reads back as a\b's.
                String escapedFormula = formulaContent.replace("\\", "\\\\")

                        .replace("'", "\\'")

                        .replace("\n", "")

                        .replace("\r", "");

                // 调用JavaScript函数来渲染公式

                String jsUpdateForm=String.format("javascript:renderFormula('%s')", escapedFormula);

                formulaWebView.evaluateJavascript(jsUpdateForm, null);


            }
        });

    }
}
