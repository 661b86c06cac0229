/*
 * Shows a screen whose content is a MetaFragment placed into the fl_meta_content container.
 */
package com.zalralix.ckg.ui.meta;

import android.os.Bundle;

import com.quadevo.base.common.BaseFragmentActivity;
import com.zalralix.ckg.R;

/**
 * 元宇宙页面（内部浏览器打开），页面内容由 MetaFragment 加载
 */
public class MetaActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meta);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_meta_content, new MetaFragment())
                    .commit();
        }
    }
}
