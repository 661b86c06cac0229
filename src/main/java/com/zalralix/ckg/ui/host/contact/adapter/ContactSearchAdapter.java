/*
 * Binds a mixed list of search results to the rows of a ListView. Each MsgSearchBean's bean_type
 * picks a row layout. For content rows, its search_type picks one of six binders: users, groups,
 * organizations, chat messages, files or suggested people. Header rows title a section and may
 * offer a link to a cloud or full-list search. The binders share the adapter's keyWord and
 * keyColor to highlight matches through KeyWordUtil, and some write derived names or highlighted
 * text back into the bean so later binds reuse them. The host recycles rows by view type, finding
 * each row's ViewHolder in its tag, and should call setKeyWord and setCallBack before rows are
 * bound or tapped.
 */
package com.zalralix.ckg.ui.host.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.ui.host.contact.search.MsgSearchActivity;
import com.zalralix.ckg.ui.host.contact.search.SearchDetail;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

public class ContactSearchAdapter extends BaseAdapter {
    /**
     * Used both to inflate row layouts and as the host whose class decides how header links start
     * the cloud search.
     */
    Context mContext;
    /**
     * Kept as passed, not copied here, so the caller's later changes to this list show up on the
     * next bind.
     */
    List<MsgSearchBean> list;
    /**
     * The search text used for highlighting and for contains checks. String.contains throws on
     * null, so it must be set before binding rows whose binders test it.
     */
    private String keyWord;
    /**
     * The highlight colour, resolved once from colorPrimary and passed to every
     * KeyWordUtil.matcherSearchTitle call.
     */
    private int keyColor;
    /**
     * Must be set before a guess-want add button is tapped, because the click handler
     * calls it directly.
     */
    private doCallBack callBack;

    public ContactSearchAdapter(Context context, List<MsgSearchBean> list) {
        mContext = context;
        this.list = list;
        keyColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    public void setKeyWord(String keyWord) {
        // Only stores the value. Rows already on screen keep their old highlighting until they are
        // bound again.
        this.keyWord = keyWord;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type comes from bean_type. Because ListView recycles rows per view type, a non-null
        // convertView was built by a ViewHolder of the same type, and its tag holds that holder.
        int viewType = getItemViewType(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder(viewType);
            convertView = viewHolder.getConvertView();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MsgSearchBean msgSearchBean = list.get(position);
        // Types 2, 3 and 4 have no case here, so those rows are returned as ViewHolder inflated
        // them, with no per-item data bound.
        switch (viewType) {
            // 分类搜索
            case 0:
                // File rows swap the round avatar for a file icon, so every content row resets
                // both first; otherwise a recycled file row would keep its icon for a user or
                // group item.
                viewHolder.iv_file_avatar.setVisibility(View.GONE);
                viewHolder.cv_avatar.setVisibility(View.VISIBLE);
                // search_type chooses the binder. A value outside 0 to 5 binds no text or avatar
                // here.
                switch (msgSearchBean.search_type) {
                    case 0:
                        setUserSearchUI(msgSearchBean, viewHolder);
                        break;
                    case 1:
                        setGroupSearchUI(msgSearchBean, viewHolder, convertView);
                        break;
                    case 2:
                        setOrgSearchUI(msgSearchBean, viewHolder, convertView);
                        break;
                    case 3:
                        setMsgSearchUI(msgSearchBean, viewHolder, convertView);
                        break;
                    case 4:
                        setFileMsgSearchUi(msgSearchBean, viewHolder, convertView);
                        break;
                    case 5:
                        setGuessWantUi(msgSearchBean, viewHolder);
                        break;
                }
                // is_end marks the last item of a section. It is applied on every bind so a
                // recycled row never keeps the divider state of its previous item.
                if (msgSearchBean.is_end) {
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view_line.setVisibility(View.GONE);
                }
                break;
            // 更多
            case 1:
                // The header gets its section title first. The link is shown only for search_type
                // 3, 4 and 5, and its listener is replaced on each bind so a recycled header never
                // keeps the previous section's action.
                setViewTitle(msgSearchBean, viewHolder);
                if (msgSearchBean.search_type == 3) {
                    // 搜索聊天记录
                    viewHolder.tv_search_could.setVisibility(View.VISIBLE);
                    viewHolder.tv_search_could.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keyword is read from the hosting activity, not from this
                            // adapter. Either known host starts the cloud search with request code
                            // 100 so its onActivityResult receives the result; any other context
                            // starts it with no keyword and no result.
                            Intent it = null;
                            if (mContext instanceof SearchDetail) {
                                it = CommonVar.getInstance().startChatCould(mContext, -1, null, null, ((SearchDetail) mContext).keyWord);
                                ((SearchDetail) mContext).startActivityForResult(it, 100);
                            } else if (mContext instanceof MsgSearchActivity) {
                                it = CommonVar.getInstance().startChatCould(mContext, -1, null, null, ((MsgSearchActivity) mContext).keyWord);
                                ((MsgSearchActivity) mContext).startActivityForResult(it, 100);
                            } else {
                                it = CommonVar.getInstance().startChatCould(mContext, -1, null, null, null);
                                mContext.startActivity(it);
                            }
                        }
                    });
                } else if (msgSearchBean.search_type == 4) {
                    //搜索文件
                    viewHolder.tv_search_could.setVisibility(View.VISIBLE);
                    viewHolder.tv_search_could.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same host dispatch as the chat-record link, with an extra 4 passed
                            // to startChatCould for the file section.
                            Intent it = null;
                            if (mContext instanceof SearchDetail) {
                                it = CommonVar.getInstance().startChatCould(mContext, -1, null, null, ((SearchDetail) mContext).keyWord, 4);
                                ((SearchDetail) mContext).startActivityForResult(it, 100);
                            } else if (mContext instanceof MsgSearchActivity) {
                                it = CommonVar.getInstance().startChatCould(mContext, -1, null, null, ((MsgSearchActivity) mContext).keyWord, 4);
                                ((MsgSearchActivity) mContext).startActivityForResult(it, 100);
                            } else {
                                it = CommonVar.getInstance().startChatCould(mContext, -1, null, null, null, 4);
                                mContext.startActivity(it);
                            }
                        }
                    });
                } else if (msgSearchBean.search_type == 5) {
                    // 搜索好友
                    viewHolder.tv_search_could.setVisibility(View.VISIBLE);
                    viewHolder.tv_search_could.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the adapter's own keyWord, not the host activity's, to open the
                            // full suggested-user list.
                            CommonVar.getInstance().startRecommendUser(mContext, keyWord);
                        }
                    });
                }else {
                    // Every other section hides the link, which also hides a listener left over
                    // from a recycled header.
                    viewHolder.tv_search_could.setVisibility(View.GONE);
                }

                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. bean_type 0 to 4 map one to one onto
        // types 0 to 4, hence five.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Any bean_type outside 0 to 4 falls back to BaseAdapter's default type 0 and is drawn as
        // a content row.
        int bean_type = list.get(position).getBean_type();
        switch (bean_type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * 设置是否推荐
     *
     * @param msgSearchBean
     * @param viewHolder
     */
    private void setGuessWantUi(final MsgSearchBean msgSearchBean, ViewHolder viewHolder) {
        // Passes 0 as getAvatarUrl's second argument, the same value the user binders pass, with
        // the default person image as placeholder.
        ImageLoadUtil.getInstance().displayImgWithDefault(HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 0),
                viewHolder.cv_avatar, R.drawable.person_default_avatar);
        // message_type 0 is shown on one line with the add button. message_type 1 reuses the user
        // layout and shows the button only for status 1. Any other value sets just the avatar.
        if (msgSearchBean.message_type == 0) {
            viewHolder.tv_unregister.setVisibility(View.GONE);
            viewHolder.tv_recommend.setVisibility(View.VISIBLE);
            // Captured as final so the click listener adds the same name this bind displayed.
            final String name = msgSearchBean.name;
            viewHolder.ll_content.setVisibility(View.GONE);
            viewHolder.tv_search_name.setVisibility(View.VISIBLE);
            // A precomputed spName wins. Otherwise the name is highlighted against keyWord again
            // on every bind.
            if (msgSearchBean.spName != null) {
                viewHolder.tv_search_name.setText(msgSearchBean.spName);
            } else {
                SpannableString highText = KeyWordUtil.matcherSearchTitle(keyColor, name, keyWord);
                viewHolder.tv_search_name.setText(highText);
            }
            viewHolder.tv_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.doAddFriend(msgSearchBean.getUid(), name);
                }
            });
        } else if (msgSearchBean.message_type == 1) {
            // The remark is shown only when it contains the keyword, e.g. mark "Boss Li" with
            // keyWord "Li". Otherwise the name is shown, even when a remark exists.
            if (!TextUtils.isEmpty(msgSearchBean.mark) && msgSearchBean.mark.contains(keyWord)) {
                setUserView(msgSearchBean.mark, msgSearchBean, viewHolder);
            } else {
                setUserView(msgSearchBean.name, msgSearchBean, viewHolder);
            }
            // Only status 1 can be added. Status 6 shows the "已注销" label, and any other status
            // shows "未激活", both without the button.
            if (msgSearchBean.status == 1) {
                viewHolder.tv_recommend.setVisibility(View.VISIBLE);
                viewHolder.tv_unregister.setVisibility(View.GONE);
                viewHolder.tv_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.doAddFriend(msgSearchBean.getUid(), msgSearchBean.name);
                    }
                });
            } else {
                if (msgSearchBean.status == 6) {
                    viewHolder.tv_recommend.setVisibility(View.GONE);
                    viewHolder.tv_unregister.setText("已注销");
                    viewHolder.tv_unregister.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_unregister.setText("未激活");
                    viewHolder.tv_recommend.setVisibility(View.GONE);
                    viewHolder.tv_unregister.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置文件搜索UI
     *
     * @param msgSearchBean
     * @param viewHolder
     * @param convertView
     */
    private void setFileMsgSearchUi(MsgSearchBean msgSearchBean, ViewHolder viewHolder, View convertView) {
        // File rows use the title-plus-body layout with the file icon instead of the round avatar;
        // getView switches the avatar back for the next content row.
        viewHolder.tv_recommend.setVisibility(View.GONE);
        viewHolder.tv_unregister.setVisibility(View.GONE);
        viewHolder.ll_content.setVisibility(View.VISIBLE);
        viewHolder.tv_search_name.setVisibility(View.GONE);
        viewHolder.tv_search_body.setVisibility(View.VISIBLE);
        viewHolder.iv_file_avatar.setVisibility(View.VISIBLE);
        viewHolder.cv_avatar.setVisibility(View.GONE);

        // The icon resource is chosen by FileUtils from the file name.
        int resuress = FileUtils.getFileResuress(msgSearchBean.filename);
        viewHolder.iv_file_avatar.setImageResource(resuress);
        // The body names the source: the sender for chat messages, the group for group messages,
        // and a user lookup otherwise. When the lookup returns null, the body text is not set. For
        // chat and group messages, a blank bean name is filled from the lookup.
        if (msgSearchBean.type == SimpleMessageType.CHATMESSAGE) {
            SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(msgSearchBean.getUid(), "0");
            if (simpleUser != null) {
                viewHolder.tv_search_body.setText("来自 " + simpleUser.getName());
                if (TextUtils.isEmpty(msgSearchBean.name)) {
                    msgSearchBean.name = simpleUser.getName();
                }
            }
        } else if (msgSearchBean.type == SimpleMessageType.GROUPMESSAGE) {
            SimpleUserBean simpleGroup = CommonVar.getInstance().getSimpleGroup(msgSearchBean.getUid());
            if (simpleGroup != null) {
                if (TextUtils.isEmpty(msgSearchBean.name)) {
                    msgSearchBean.name = simpleGroup.group_name;
                }
                viewHolder.tv_search_body.setText("来自 " + simpleGroup.group_name);
            }
        } else {
            SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(msgSearchBean.getUid(), "0");
            if (simpleUser != null) {
                viewHolder.tv_search_body.setText("来自 " + simpleUser.getName());
            }
        }
        // The highlighted file name is cached in spMessage on the first bind, so later binds of
        // the same bean skip KeyWordUtil.
        if (TextUtils.isEmpty(msgSearchBean.spMessage)) {
            SpannableString highText = KeyWordUtil.matcherSearchTitle(keyColor, msgSearchBean.filename, keyWord);
            msgSearchBean.spMessage = highText;
        }
        viewHolder.tv_search_title.setText(msgSearchBean.spMessage);
    }

    private void setMsgSearchUI(MsgSearchBean msgSearchBean, final ViewHolder viewHolder,
                                View convertView) {
        // Message rows always show a title and a body: the title is the contact or group name, and
        // the body is the highlighted message or a match count.
        viewHolder.tv_recommend.setVisibility(View.GONE);
        viewHolder.tv_unregister.setVisibility(View.GONE);
        viewHolder.ll_content.setVisibility(View.VISIBLE);
        viewHolder.tv_search_name.setVisibility(View.GONE);
        viewHolder.tv_search_body.setVisibility(View.VISIBLE);
        // The avatar argument follows the chat type: 1 for group messages and 0 otherwise,
        // matching the group and user binders.
        if (msgSearchBean.type == SimpleMessageType.CHATMESSAGE) {
            ImageLoadUtil.getInstance().displayImgWithDefault(
                    HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 0), viewHolder.cv_avatar,
                    R.drawable.person_default_avatar);
            SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(msgSearchBean.getUid(), "0");
            if (simpleUser != null) {
                viewHolder.tv_search_title.setText(simpleUser.getName());
                // A blank bean name is filled from the lookup, so the bean carries a display name
                // after its first bind.
                if (TextUtils.isEmpty(msgSearchBean.name)) {
                    msgSearchBean.name = simpleUser.getName();
                }
            }
        } else if (msgSearchBean.type == SimpleMessageType.GROUPMESSAGE) {
            ImageLoadUtil.getInstance().displayImgWithDefault(
                    HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 1), viewHolder.cv_avatar,
                    R.drawable.person_default_avatar);
            SimpleUserBean simpleGroup = CommonVar.getInstance().getSimpleGroup(msgSearchBean.getUid());
            if (simpleGroup != null) {
                if (TextUtils.isEmpty(msgSearchBean.name)) {
                    msgSearchBean.name = simpleGroup.group_name;
                }
                viewHolder.tv_search_title.setText(simpleGroup.group_name);
            }

        } else {
            ImageLoadUtil.getInstance().displayImgWithDefault(
                    HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 0), viewHolder.cv_avatar,
                    R.drawable.person_default_avatar);
            SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(msgSearchBean.getUid(), "0");
            if (simpleUser != null) {
                viewHolder.tv_search_title.setText(simpleUser.getName());
            }
        }
        // msg_type 0 and 2 show the matched message highlighted. 1 and 3 show a count, e.g.
        // msg_number 3 gives "3条相关聊天记录". Other values leave the body text untouched.
        switch (msgSearchBean.msg_type) {
            case 0:
                SpannableString highText = KeyWordUtil.matcherSearchTitle(keyColor, msgSearchBean.message, keyWord);
                viewHolder.tv_search_body.setText(highText);
                break;
            case 1:
                viewHolder.tv_search_body.setText(msgSearchBean.msg_number + "条相关聊天记录");
                break;
            case 2:
                SpannableString highText1 = KeyWordUtil.matcherSearchTitle(keyColor, msgSearchBean.message, keyWord);
                viewHolder.tv_search_body.setText(highText1);
                break;
            case 3:
                viewHolder.tv_search_body.setText(msgSearchBean.msg_number + "条相关聊天记录");
                break;
        }
    }

    private void setOrgSearchUI(MsgSearchBean msgSearchBean, ViewHolder viewHolder, View convertView) {
        viewHolder.tv_recommend.setVisibility(View.GONE);
        viewHolder.tv_unregister.setVisibility(View.GONE);
        // Passes 2 as getAvatarUrl's second argument, unlike the user (0) and group (1) binders.
        ImageLoadUtil.getInstance().displayImgWithDefault(
                HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 2), viewHolder.cv_avatar,
                R.drawable.person_default_avatar);
        // With a matched message, the row shows the highlighted name as title and the message as
        // body. Without one, it shows only the precomputed spName on one line.
        if (!TextUtils.isEmpty(msgSearchBean.getMessage())) {

            viewHolder.ll_content.setVisibility(View.VISIBLE);
            viewHolder.tv_search_name.setVisibility(View.GONE);
            viewHolder.tv_search_body.setVisibility(View.VISIBLE);
            SpannableString highText = KeyWordUtil.matcherSearchTitle(keyColor, msgSearchBean.name, keyWord);
            viewHolder.tv_search_title.setText(highText);
            String s = "包含：";
            // The prefix is joined before highlighting, so KeyWordUtil runs over the whole body
            // string, prefix included.
            String content = s + msgSearchBean.message;
            SpannableString highText1 = KeyWordUtil.matcherSearchTitle(keyColor, content, keyWord);
            viewHolder.tv_search_body.setText(highText1);
        } else {
            viewHolder.ll_content.setVisibility(View.GONE);
            viewHolder.tv_search_name.setVisibility(View.VISIBLE);
            viewHolder.tv_search_body.setVisibility(View.GONE);
            viewHolder.tv_search_name.setText(msgSearchBean.spName);
        }

    }

    /**
     * 设置群组的搜索
     *
     * @param msgSearchBean
     * @param viewHolder
     */
    private void setGroupSearchUI(MsgSearchBean msgSearchBean, ViewHolder viewHolder, View convertView) {
        viewHolder.tv_recommend.setVisibility(View.GONE);
        viewHolder.tv_unregister.setVisibility(View.GONE);
        ImageLoadUtil.getInstance().displayImgWithDefault(
                HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 1), viewHolder.cv_avatar,
                R.drawable.person_default_avatar);
        // This first layout stands only when group_type is outside 0 to 4, because every case of
        // the switch below sets the row again.
        if (!TextUtils.isEmpty(msgSearchBean.getMessage())) {
            viewHolder.ll_content.setVisibility(View.VISIBLE);
            viewHolder.tv_search_name.setVisibility(View.GONE);
            viewHolder.tv_search_body.setVisibility(View.VISIBLE);
            viewHolder.tv_search_title.setText(msgSearchBean.spName);
            viewHolder.tv_search_body.setText(msgSearchBean.spMessage);
        } else {
            viewHolder.ll_content.setVisibility(View.GONE);
            viewHolder.tv_search_name.setVisibility(View.VISIBLE);
            viewHolder.tv_search_name.setText(msgSearchBean.spName);
        }
        // group_type 0 is a name-only match. Cases 1, 3 and 4 show the plain name as title and
        // append spMessage after the plain prefix. Case 2 wraps it with the mark, e.g. mark "Team"
        // gives the prefix, "Team(", spMessage and ")".
        switch (msgSearchBean.group_type) {
            case 0:
                viewHolder.ll_content.setVisibility(View.GONE);
                viewHolder.tv_search_name.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setText(msgSearchBean.spName);
                break;
            case 1:
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_search_body.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setVisibility(View.GONE);
                viewHolder.tv_search_title.setText(msgSearchBean.getName());
                viewHolder.tv_search_body.setText("包含：");
                viewHolder.tv_search_body.append(msgSearchBean.spMessage);
                break;
            case 2:
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_search_body.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setVisibility(View.GONE);
                viewHolder.tv_search_title.setText(msgSearchBean.getName());
                viewHolder.tv_search_body.setText("包含：");
                viewHolder.tv_search_body.append(msgSearchBean.mark + "(");
                viewHolder.tv_search_body.append(msgSearchBean.spMessage);
                viewHolder.tv_search_body.append(")");
                break;
            case 3:
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_search_body.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setVisibility(View.GONE);
                viewHolder.tv_search_title.setText(msgSearchBean.getName());
                viewHolder.tv_search_body.setText("包含：");
                viewHolder.tv_search_body.append(msgSearchBean.spMessage);
                break;
            case 4:
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_search_body.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setVisibility(View.GONE);
                viewHolder.tv_search_title.setText(msgSearchBean.getName());
                viewHolder.tv_search_body.setText("包含：");
                viewHolder.tv_search_body.append(msgSearchBean.spMessage);
                break;
        }
    }

    /**
     * 设置用户的搜索
     *
     * @param viewHolder
     */
    private void setUserSearchUI(MsgSearchBean msgSearchBean, ViewHolder viewHolder) {
        viewHolder.tv_recommend.setVisibility(View.GONE);
        // The display name falls back from remark to name to user_name, then to an empty string.
        // setUserView then decides the layout and the highlighting.
        if (!TextUtils.isEmpty(msgSearchBean.mark)) {
            setUserView(msgSearchBean.mark, msgSearchBean, viewHolder);
        } else if (!TextUtils.isEmpty(msgSearchBean.name)) {
            setUserView(msgSearchBean.name, msgSearchBean, viewHolder);
        } else if (!TextUtil.isEmpty(msgSearchBean.user_name)) {
            setUserView(msgSearchBean.user_name, msgSearchBean, viewHolder);
        } else {
            setUserView("", msgSearchBean, viewHolder);
        }
        ImageLoadUtil.getInstance().displayImgWithDefault(
                HttpUrls.getAvatarUrl(msgSearchBean.getUid(), 0), viewHolder.cv_avatar,
                R.drawable.person_default_avatar);
        // status 1 hides the state label. Status 6 shows "已注销", and any other value shows "未激活".
        if (msgSearchBean.status == 1) {
            viewHolder.tv_unregister.setVisibility(View.GONE);
        } else {
            if (msgSearchBean.status == 6) {
                viewHolder.tv_unregister.setText("已注销");
                viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_unregister.setText("未激活");
                viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setUserView(String showName, MsgSearchBean msgSearchBean, ViewHolder viewHolder) {
        // There are three layouts. A precomputed spName is used as is. Otherwise the name is
        // highlighted when it contains the keyword. Otherwise the plain name becomes the title and
        // the body says which other field matched.
        if (msgSearchBean.spName != null) {
            SpannableString spName = msgSearchBean.spName;
            // With no label and no phone, there is no second line, so the single-line name view is
            // used. With either, the title view is used and the body stays hidden.
            if (TextUtils.isEmpty(msgSearchBean.user_label) && TextUtils.isEmpty(msgSearchBean.phone)) {
                viewHolder.ll_content.setVisibility(View.GONE);
                viewHolder.tv_search_name.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setText(spName);
            } else {
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setVisibility(View.GONE);
                viewHolder.tv_search_body.setVisibility(View.GONE);
                viewHolder.tv_search_title.setText(spName);
            }

        } else {
            if (showName.contains(keyWord)) {
                SpannableString highText = KeyWordUtil.matcherSearchTitle(keyColor, showName, keyWord);
                if (TextUtils.isEmpty(msgSearchBean.user_label) && TextUtils.isEmpty(msgSearchBean.phone)) {
                    viewHolder.ll_content.setVisibility(View.GONE);
                    viewHolder.tv_search_name.setVisibility(View.VISIBLE);
                    viewHolder.tv_search_name.setText(highText);
                } else {
                    viewHolder.ll_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_search_name.setVisibility(View.GONE);
                    viewHolder.tv_search_body.setVisibility(View.GONE);
                    viewHolder.tv_search_title.setText(highText);
                }
            } else {
                // The name itself did not match, so the body must explain why this user is a
                // result.
                viewHolder.ll_content.setVisibility(View.VISIBLE);
                viewHolder.tv_search_name.setVisibility(View.GONE);
                viewHolder.tv_search_title.setText(showName);
                viewHolder.tv_search_body.setVisibility(View.VISIBLE);
                String showBody = "";
                // Fields are checked in order: user name, label, phone. The first one containing
                // the keyword fills the body, e.g. keyWord "1234" with only phone "13812345678"
                // gives "电话号码: 13812345678". If none match, showBody stays empty and an empty
                // string is highlighted.
                if (!TextUtil.isEmpty(msgSearchBean.getUserName()) && msgSearchBean.getUserName().contains(keyWord)) {
                    showBody = "用户名: " + msgSearchBean.getUserName();
                } else if (!TextUtils.isEmpty(msgSearchBean.user_label) && msgSearchBean.user_label.contains(keyWord)) {
                    showBody = "标签: " + msgSearchBean.user_label;
                } else if (!TextUtils.isEmpty(msgSearchBean.phone) && msgSearchBean.phone.contains(keyWord)) {
                    showBody = "电话号码: " + msgSearchBean.phone;
                }
                SpannableString highText = KeyWordUtil.matcherSearchTitle(keyColor, showBody, keyWord);
                viewHolder.tv_search_body.setText(highText);
            }
        }
    }

    /**
     * 设置搜索更多数据的标题
     *
     * @param msgSearchBean
     * @param viewHolder
     */
    private void setViewTitle(MsgSearchBean msgSearchBean, ViewHolder viewHolder) {
        // Maps search_type 0 to 5 to section titles. Only type 5 also relabels the link.
        if (msgSearchBean.search_type == 0) {
            viewHolder.tv_name.setText(R.string.contacts);
        } else if (msgSearchBean.search_type == 1) {
            viewHolder.tv_name.setText(R.string.group);
        } else if (msgSearchBean.search_type == 2) {
            viewHolder.tv_name.setText(R.string.organization);
        } else if (msgSearchBean.search_type == 3) {
            viewHolder.tv_name.setText(R.string.message_record);
        } else if (msgSearchBean.search_type == 4) {
            viewHolder.tv_name.setText(R.string.file_search);
        } else if (msgSearchBean.search_type == 5) {
            viewHolder.tv_name.setText(R.string.guess_want);
            viewHolder.tv_search_could.setText(R.string.guess_want_all);
        }
    }

    /**
     * Holds the child views of one row. Only views in the layout inflated for its view type are
     * looked up, so the rest stay null and must be touched only by the binder for that type.
     */
    class ViewHolder {
        private View convertView;
        private CircleImageView cv_avatar;
        private TextView tv_search_title;
        private TextView tv_search_body;
        private View view_line;
        private TextView tv_unregister;
        private LinearLayout ll_content;
        private TextView tv_name;
        private TextView tv_search_could;
        private TextView tv_recommend;
        private TextView tv_search_more;
        private TextView tv_search_name;
        private RelativeLayout rl_search_more;
        private ImageView iv_file_avatar;

        public ViewHolder(int viewType) {
            switch (viewType) {
                case 0:
                    // Content layout shared by all six binders. Both avatar views are found
                    // because getView toggles between them.
                    convertView = View.inflate(mContext, R.layout.item_search_content, null);
                    cv_avatar = (CircleImageView) convertView.findViewById(R.id.cv_avatar);
                    tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
                    tv_search_body = (TextView) convertView.findViewById(R.id.tv_search_body);
                    tv_search_name = (TextView) convertView.findViewById(R.id.tv_search_name);
                    ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                    tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
                    iv_file_avatar = (ImageView) convertView.findViewById(R.id.iv_file_avatar);
                    tv_recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
                    view_line = convertView.findViewById(R.id.view_line);
                    break;
                case 1:
                    // Section header layout, holding the title and the optional search link.
                    convertView = View.inflate(mContext, R.layout.view_item_msg_search_adapter01, null);
                    tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    tv_search_could = (TextView) convertView.findViewById(R.id.tv_search_could);
                    break;
                case 2:
                // Types 2 and 4 share the more-row layout with no views looked up, since getView
                // binds nothing for them.
                case 4:
                    convertView = View.inflate(mContext, R.layout.item_search_more, null);
                    break;
                case 3:
                    convertView = View.inflate(mContext, R.layout.item_search_more, null);
                    rl_search_more = (RelativeLayout) convertView.findViewById(R.id.rl_search_more);
                    tv_search_more = (TextView) convertView.findViewById(R.id.tv_search_more);
                    // The label is fixed once at creation because getView never rebinds type 3
                    // rows.
                    tv_search_more.setText("搜索云端");
                    break;
            }
            // Stored in the tag so getView can recover this holder from a recycled row instead of
            // repeating the lookups.
            convertView.setTag(this);
        }

        public View getConvertView() {
            return convertView;
        }
    }

    /**
     * 回调接口
     */
    public interface doCallBack {
        /**
         * Called by the add buttons in suggested-person rows with the bean's uid and name.
         */
        void doAddFriend(String uid, String name);
    }


    public void setCallBack(doCallBack callBack) {
        // Replaces any earlier callback. Click listeners read the field when tapped, so a callback
        // set after binding still takes effect.
        this.callBack = callBack;
    }
}
