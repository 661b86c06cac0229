/*
 * Web view screen that inherits all behaviour from WebViewActivity unchanged.
 */
package com.zalralix.ckg.ui;

public class NewWebViewActivity extends WebViewActivity {

}
