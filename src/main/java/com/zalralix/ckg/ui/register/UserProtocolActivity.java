package com.zalralix.ckg.ui.register;

import com.zalralix.ckg.ui.WebViewActivity;

/**
 * 用户协议、隐私政策页面：url 为协议地址，title 为标题
 */
public class UserProtocolActivity extends WebViewActivity {

}
