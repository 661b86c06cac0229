/*
 * Builds a dialog with three tabs (messages, users and anchors), indexed 0, 1 and 2 in
 * currentPosition. The caller's three lists go to adapters by reference, so the caller updates
 * those lists and then calls notifyDataChange, which refreshes only the visible tab. checkBtn
 * switches tabs by toggling colors and visibility, and the user and anchor tabs ask the hosting
 * VideoLiveActivity to reload their data. A search box on the user tab filters rtmUsers into a
 * private list that is shown in place of the full one.
 */
package com.zalralix.ckg.ui.videocall.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.videocall.VideoLiveActivity;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmUser;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailDialog {

    /**
     * Cast to VideoLiveActivity on tab clicks and in show, so it must be that activity or a
     * ClassCastException is thrown.
     */
    Context context;
    private Dialog dialog;
    private RelativeLayout rl_live_message_btn;
    private RelativeLayout rl_live_user_btn;
    private RelativeLayout rl_live_anchor_btn;
    private RelativeLayout rl_live_user_search;
    private ListView lv_live_message;
    private ListView lv_live_user;
    private ListView lv_live_anchor;
    private TextView tv_live_message;
    private TextView tv_live_user;
    private TextView tv_live_anchor;
    private View view_live_message;
    private View view_live_user;
    private View view_live_anchor;
    private EditText et_live_user_search;
    private ListView lv_live_user_search;
    /**
     * Selected tab: 0 messages, 1 users, 2 anchors; assigned only by checkBtn and read by
     * searchUser, notifyDataChange and show.
     */
    int currentPosition;
    private LiveMessageAdapter liveMessageAdapter;
    /**
     * Owned by the caller; the dialog and its adapter read this same list object, with no copy
     * taken.
     */
    private List<RtmDataInfo> messageList;
    private List<RtmUser> rtmUsers;
    private List<RtmUser> rtmAnchors;
    /**
     * Filtered results, cleared and refilled in place because liveUserSearch was built around this
     * exact list object.
     */
    private List<RtmUser> userSearch = new ArrayList<>();
    private LiveUserAdapter liveUserAdapter;
    private LiveUserAdapter liveAnchorAdapter;
    private LiveUserAdapter liveUserSearch;
    /**
     * Passed to every LiveUserAdapter, which shows the per-row action button only when it equals
     * 1.
     */
    private int currentRole;

    public LiveDetailDialog(Context context, List<RtmDataInfo> messageList, List<RtmUser> rtmUsers, List<RtmUser> rtmAnchors, int currentRole) {
        this.context = context;
        this.messageList = messageList;
        this.rtmUsers = rtmUsers;
        this.rtmAnchors = rtmAnchors;
        this.currentRole = currentRole;
        // Builds the dialog and its views at once, so notifyDataChange and the other public
        // methods work before show.
        initDialog();
    }


    private void initDialog() {
        // The null check keeps a second call from inflating a new layout and dropping the views
        // already wired.
        if (null == dialog) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_detail_view, null);
            dialog = DialogUtil.getBottomDialog(context, view);
            initView();
        }
    }

    private void initView() {
        rl_live_message_btn = (RelativeLayout) dialog.findViewById(R.id.rl_live_message_btn);
        rl_live_user_btn = (RelativeLayout) dialog.findViewById(R.id.rl_live_user_btn);
        rl_live_anchor_btn = (RelativeLayout) dialog.findViewById(R.id.rl_live_anchor_btn);
        rl_live_user_search = (RelativeLayout) dialog.findViewById(R.id.rl_live_user_search);
        et_live_user_search = (EditText) dialog.findViewById(R.id.et_live_user_search);
        tv_live_message = (TextView) dialog.findViewById(R.id.tv_live_message);
        tv_live_user = (TextView) dialog.findViewById(R.id.tv_live_user);
        tv_live_anchor = (TextView) dialog.findViewById(R.id.tv_live_anchor);
        view_live_message = dialog.findViewById(R.id.view_live_message);
        view_live_user = dialog.findViewById(R.id.view_live_user);
        view_live_anchor = dialog.findViewById(R.id.view_live_anchor);
        lv_live_message = (ListView) dialog.findViewById(R.id.lv_live_message);
        lv_live_user = (ListView) dialog.findViewById(R.id.lv_live_user);
        lv_live_anchor = (ListView) dialog.findViewById(R.id.lv_live_anchor);
        lv_live_user_search = (ListView) dialog.findViewById(R.id.lv_live_user_search);

        // Adapters must exist before checkBtn(0) below, because checkBtn ends with
        // notifyDataChange, which uses them.
        liveMessageAdapter = new LiveMessageAdapter(context, messageList);
        lv_live_message.setAdapter(liveMessageAdapter);

        // The last argument 0 selects the user-row popup actions; the anchor adapter passes 1, and
        // the search adapter passes 0 to match the user tab.
        liveUserAdapter = new LiveUserAdapter(context, rtmUsers, currentRole, 0);
        lv_live_user.setAdapter(liveUserAdapter);

        liveAnchorAdapter = new LiveUserAdapter(context, rtmAnchors, currentRole, 1);
        lv_live_anchor.setAdapter(liveAnchorAdapter);

        liveUserSearch = new LiveUserAdapter(context, userSearch, currentRole, 0);
        lv_live_user_search.setAdapter(liveUserSearch);

        // Starts on the message tab, which also scrolls the message list to its last item.
        checkBtn(0);

        rl_live_message_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBtn(0);
            }
        });

        rl_live_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching first sets currentPosition to 1, so a later notifyDataChange refreshes
                // the user list rather than the previous tab.
                checkBtn(1);
                ((VideoLiveActivity) context).getMemberList();
            }
        });
        rl_live_anchor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBtn(2);
                ((VideoLiveActivity) context).getContributorList();

            }
        });

        et_live_user_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the field text, so typing "  ann " searches for "ann"; an all-space entry
                // becomes empty and restores the full list.
                String trim = et_live_user_search.getText().toString().trim();
                searchUser(trim);
            }
        });
    }

    private void searchUser(String trim) {
        // Typing on any tab other than users leaves the results untouched; checkBtn shows the
        // search bar only on tab 1.
        if (currentPosition != 1) {
            return;
        }
        // Rebuilt from scratch on every change, so deleting characters widens the result again.
        userSearch.clear();

        for (RtmUser user :
                rtmUsers) {
            // Case-sensitive substring match, and each name must be non-null; an empty query
            // matches every user, since contains("") is true.
            if (user.name.contains(trim)) {
                userSearch.add(user);
            }
        }

        // For example "" keeps lv_live_user visible and hides the results, while "a" swaps in
        // lv_live_user_search.
        if (TextUtils.isEmpty(trim)) {
            lv_live_user.setVisibility(View.VISIBLE);
            lv_live_user_search.setVisibility(View.GONE);
        } else {
            lv_live_user.setVisibility(View.GONE);
            lv_live_user_search.setVisibility(View.VISIBLE);
        }

        liveUserSearch.notifyDataSetChanged();

    }

    /**
     * Refreshes only the visible tab; hidden tabs catch up when checkBtn selects them, since
     * checkBtn calls this method.
     */
    public void notifyDataChange() {
        if (currentPosition == 0) {
            liveMessageAdapter.notifyDataSetChanged();
            // Scrolls to the newest message; with five messages this selects index 4.
            lv_live_message.setSelection(messageList.size() - 1);
        } else if (currentPosition == 1) {
            liveUserAdapter.notifyDataSetChanged();
        } else if (currentPosition == 2) {
            liveAnchorAdapter.notifyDataSetChanged();
        }
    }


    public void show() {
        if (null != dialog) {
            // Clearing the box fires afterTextChanged, so on the user tab the search list is
            // hidden and the full list is shown again.
            et_live_user_search.setText("");
            // The dialog keeps its tab between shows, so it reloads data for whichever tab was
            // last open; the message tab triggers no reload.
            if (currentPosition == 1) {
                ((VideoLiveActivity) context).getMemberList();
            } else if (currentPosition == 2) {
                ((VideoLiveActivity) context).getContributorList();
            }
            dialog.show();
        }
    }

    public void cancel() {
        if (null != dialog) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        // Returns false when no dialog exists rather than throwing.
        if (null != dialog) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Highlights the chosen label in green_link and the others in base_black, shows its underline
     * and list, and shows the search bar only for tab 1. A position outside 0 to 2 changes no
     * views but is still stored, and notifyDataChange then refreshes nothing.
     */
    private void checkBtn(int position) {
        currentPosition = position;
        switch (position) {
            case 0:
                tv_live_message.setTextColor(context.getResources().getColor(R.color.green_link));
                tv_live_user.setTextColor(context.getResources().getColor(R.color.base_black));
                tv_live_anchor.setTextColor(context.getResources().getColor(R.color.base_black));
                view_live_message.setVisibility(View.VISIBLE);
                view_live_user.setVisibility(View.GONE);
                view_live_anchor.setVisibility(View.GONE);
                lv_live_message.setVisibility(View.VISIBLE);
                lv_live_user.setVisibility(View.GONE);
                lv_live_anchor.setVisibility(View.GONE);
                rl_live_user_search.setVisibility(View.GONE);
                lv_live_user_search.setVisibility(View.GONE);
                break;
            case 1:
                tv_live_message.setTextColor(context.getResources().getColor(R.color.base_black));
                tv_live_user.setTextColor(context.getResources().getColor(R.color.green_link));
                tv_live_anchor.setTextColor(context.getResources().getColor(R.color.base_black));
                view_live_message.setVisibility(View.GONE);
                view_live_user.setVisibility(View.VISIBLE);
                view_live_anchor.setVisibility(View.GONE);
                lv_live_message.setVisibility(View.GONE);
                lv_live_user.setVisibility(View.VISIBLE);
                lv_live_anchor.setVisibility(View.GONE);
                rl_live_user_search.setVisibility(View.VISIBLE);
                // Search results stay hidden on entry, so the tab always opens on the full user
                // list.
                lv_live_user_search.setVisibility(View.GONE);
                break;
            case 2:
                tv_live_message.setTextColor(context.getResources().getColor(R.color.base_black));
                tv_live_user.setTextColor(context.getResources().getColor(R.color.base_black));
                tv_live_anchor.setTextColor(context.getResources().getColor(R.color.green_link));
                view_live_message.setVisibility(View.GONE);
                view_live_user.setVisibility(View.GONE);
                view_live_anchor.setVisibility(View.VISIBLE);
                lv_live_message.setVisibility(View.GONE);
                lv_live_user.setVisibility(View.GONE);
                lv_live_anchor.setVisibility(View.VISIBLE);
                rl_live_user_search.setVisibility(View.GONE);
                lv_live_user_search.setVisibility(View.GONE);
                break;
        }
        // Refreshes the newly visible tab so it shows list changes made while it was hidden.
        notifyDataChange();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
