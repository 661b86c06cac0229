/*
 * Shows a message's text full-screen and lets the user copy or share a selected part of it. The
 * text comes from the "message" intent extra in onCreate, and initView puts it in the view and
 * installs two handlers that share the isMode flag. While a selection action mode is open, isMode
 * is true and the touch listener ignores taps; otherwise a quick, still tap closes the page. The
 * custom action mode replaces the menu with copy and share items, and both cut the selected range
 * out of the text.
 */
package com.zalralix.ckg.ui.message.copy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.ui.message.ShareMessageManager;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.mylibrary.R;

public class TextDetailActivity extends BaseActivity {

    private TextView tv_msg_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_msg_detail);
        // shareText relies on this manager, so it is created before the view can offer the share
        // action.
        shareMessageManager = new ShareMessageManager(this);


        message = this.getIntent().getStringExtra("message");
    }


    private float downX;
    private float downY;
    private long time;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only delegates; the tap-to-close logic sits on the text view's own listener.
        return super.onTouchEvent(event);

    }

    @Override
    public void initView() {
        super.initView();
        tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);
        if (message != null) {
            tv_msg_content.setText(message);
        }
        // a short tap without movement closes the page
        tv_msg_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a selection the listener steps aside, and it always returns false so the
                // text view still gets every touch for long press and selection.
                if (isMode)
                    return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    time = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    // A tap counts under 200 ms with both offsets under 10 px: down at (100,50)
                    // and up at (105,58) after 150 ms closes the page, while up at (100,70) moved
                    // 20 px and keeps it open.
                    if (currentTime - time < 200) {
                        float x = event.getX();
                        float y = event.getY();

                        if (Math.abs(y - downY) < 10 && Math.abs(x - downX) < 10) {
                            finish();
                        }
                    }

                }
                return false;
            }
        });

        tv_msg_content.setCustomSelectionActionModeCallback((new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Clearing first drops the system's entries so only the inflated copy and share
                // items remain.
                menu.clear();
                mode.getMenuInflater().inflate(R.menu.context_menu, menu);
                isMode = true;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


                // Returning false reports that the menu needed no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.item_share) {
                    shareText();
                    mode.finish();
                } else if (itemId == R.id.item_copy) {
                    copyText();
                    mode.finish();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                isMode = false;
            }
        }));
    }

    private boolean isMode;

    private void copyText() {
        int selectionStart = tv_msg_content.getSelectionStart();
        int selectionEnd = tv_msg_content.getSelectionEnd();
        // Start can exceed end for a backward selection and both can be -1 with none, so min, max
        // and the 0 clamp give a valid range: start 12 and end 5 copy substring(5,12), and -1 and
        // -1 copy an empty string.
        int min = Math.max(0, Math.min(selectionStart, selectionEnd));
        int max = Math.max(0, Math.max(selectionStart, selectionEnd));
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, tv_msg_content.getText().toString().substring(min, max)));
        showToast("已复制");
    }

    private void shareText() {
        int selectionStart = tv_msg_content.getSelectionStart();
        int selectionEnd = tv_msg_content.getSelectionEnd();
        // Same range logic as copyText, so a backward selection still shares the right text.
        int min = Math.max(0, Math.min(selectionStart, selectionEnd));
        int max = Math.max(0, Math.max(selectionStart, selectionEnd));
        Message message = MessageUtil.createTextMsg("0", "0", "0", "0",
                "", tv_msg_content.getText().toString().substring(min, max), "");
        shareMessageManager.megreNewTransfer(message, 0);
    }

    @Override
    public boolean canStartActivityForResult() {
        return false;
    }

    /**
     * Null when the intent has no "message" extra, in which case initView leaves the view's layout
     * text.
     */
    String message;
    ShareMessageManager shareMessageManager ;

}
