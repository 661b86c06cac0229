/*
 * Binds search results into rows, either chat messages (search_type 3) or files (search_type 4).
 * The constructor fixes the conversation's ids, chat type, search type and keyword, and resolves
 * the highlight color once. getView reuses the tagged ViewHolder and sets visibilities for the
 * search type. It then picks the avatar, title and body from the conversation fields, or from the
 * row's own toUid and gid when chat_type doesn't decide. File rows may write a looked-up name back
 * into their bean.
 */
package com.zalralix.ckg.ui.host.contact.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.SearchMsgBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * (联系人搜索适配器)
 */
public class MsgCouldAdapter extends BaseAdapter {

    private Context mContext;

    private List<SearchMsgBean> datas;

    /**
     * gid is used for every message row when chat_type is 1, and to_uid when chat_type is 0 or 2.
     */
    private String gid, to_uid;//群聊id
    /**
     * 1 selects the group avatar, while 0 and 2 select the person avatar; any other value makes
     * each row decide from its own toUid.
     */
    private int chat_type;//会话类型
    private int search_type;//搜索类型
    /**
     * Matches of this text inside message bodies and file names are drawn in keyColor.
     */
    private String searchKeyWord;//搜索的内容
    private int keyColor;
    private SQLiteDBService sqLiteDBService;


    public MsgCouldAdapter(Context mContext, List<SearchMsgBean> datas, String gid, String to_uid, int chat_type, int search_type, String searchKeyWord) {
        this.mContext = mContext;
        this.datas = datas;
        this.gid = gid;
        this.to_uid = to_uid;
        this.chat_type = chat_type;
        this.search_type = search_type;
        this.searchKeyWord = searchKeyWord;
        // Resolved once here from btn_login_bg_press, since the same color is used for every row.
        keyColor = ContextCompat.getColor(mContext, R.color.btn_login_bg_press);
        sqLiteDBService =  SQLiteDBService.getInstance();
    }

    /**
     * Only the field changes here; rows pick up the new keyword the next time they are bound.
     */
    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType is not overridden, and BaseAdapter's default returns 0, so the holder
        // builds the item_search_content layout, which holds every view used below.
        int viewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(viewType);
            convertView = holder.getConvertView();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every visibility is set on each bind because the row may have been shown as a file row
        // before.
        if (search_type == 3) {
            holder.iv_file_avatar.setVisibility(View.GONE);
            holder.cv_avatar.setVisibility(View.VISIBLE);
            holder.tv_unregister.setVisibility(View.GONE);
            holder.ll_content.setVisibility(View.VISIBLE);
            // The row's own name is the default title; the branches below may replace it with a
            // cached contact name.
            holder.tv_search_name.setVisibility(View.GONE);
            //顶部名称
            String name = datas.get(position).name;
            //名称（设置显示）
            if (chat_type == 1) {//群聊
                // Group chat: the avatar comes from the adapter's gid rather than the row's, and
                // the title stays the row's name.
                String s = HttpUrls.getAvatarUrl(gid,1);
                String url = sqLiteDBService.findGlideStrById(gid,0);
                GlideImageLoader.getInstance().LoadCircleImage(mContext,s,holder.cv_avatar,url,1);
            } else if (chat_type == 0 || chat_type == 2) {//单聊、临时聊天
                // One-to-one or temporary chat: the avatar uses the adapter's to_uid, while the
                // contact name is looked up by the row's toUid.
                String url = sqLiteDBService.findGlideStrById(to_uid,1);
                GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl (to_uid,0),holder.cv_avatar,url,2);
                // 当前联系人或者名字
                SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(datas.get(position).toUid, "0");
                if (simpleUser != null) {
                    name = simpleUser.getName();
                }
            } else {//其他会话类型，群可能为空（还未收到是属于群消息）
                // A non-empty toUid other than "0" marks a person message; otherwise the row is
                // treated as a group message keyed by its own gid.
                if (!TextUtils.isEmpty(datas.get(position).toUid) && !datas.get(position).toUid.equals("0")) {
                    String url = sqLiteDBService.findGlideStrById(datas.get(position).toUid,1);
                    GlideImageLoader.getInstance().LoadCircleImage(mContext, HttpUrls.getAvatarUrl (datas.get(position).toUid,0),holder.cv_avatar,url,2);
                    // 当前联系人或者名字
                    SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(datas.get(position).toUid, "0");
                    if (simpleUser != null) {
                        name = simpleUser.getName();
                    }
                } else {//群聊
                    String s = HttpUrls.getAvatarUrl(datas.get(position).gid,1);
                    String url = sqLiteDBService.findGlideStrById(datas.get(position).gid,0);
                    GlideImageLoader.getInstance().LoadCircleImage(mContext,s,holder.cv_avatar,url,1);
                }
            }
            //设置名字
            holder.tv_search_title.setText(name);
            int number = datas.get(position).number;
            // A row standing for several matches shows only a count, e.g. number 3 gives
            // "3条相关聊天记录"; a number of 1 or less shows the body.
            if(number>1){
                holder.tv_search_body.setText(number+"条相关聊天记录");
            }else{
                //设置内容
                if (!TextUtil.isEmpty(searchKeyWord)) {
                    // KeyWordUtil builds a span over the body that colors the keyword with
                    // keyColor; with an empty keyword, the plain body is used.
                    SpannableString hightlistString = KeyWordUtil.matcherSearchTitle(keyColor,
                            datas.get(position).body, searchKeyWord);
                    holder.tv_search_body.setText(hightlistString);
                } else {
                    holder.tv_search_body.setText(datas.get(position).body);
                }
            }
        }else if (search_type == 4) {
            //===============文件================
            holder.cv_avatar.setVisibility(View.GONE);
            // File rows show an icon in place of the round avatar.
            holder.tv_unregister.setVisibility(View.GONE);
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.tv_search_name.setVisibility(View.GONE);
            holder.iv_file_avatar.setVisibility(View.VISIBLE);
            // FileUtils maps the file name to the drawable resource used as the icon.
            int imgResuress = FileUtils.getFileResuress(datas.get(position).filename);
            holder.iv_file_avatar.setImageResource(imgResuress);


            // The same rule as for messages applies: a real toUid means the file came from a
            // person, otherwise from the group with the row's gid.
            if (!TextUtils.isEmpty(datas.get(position).toUid) && !datas.get(position).toUid.equals("0")) {
                SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(datas.get(position).toUid, "0");
                if (simpleUser != null) {
                    holder.tv_search_body.setText("来自 " + simpleUser.getName());
                    if (TextUtils.isEmpty(datas.get(position).name)) {
                        // The bean is changed in place, so the name stays in the adapter's list
                        // for later binds; it is filled only when empty, so an existing name is
                        // kept.
                        datas.get(position).name = simpleUser.getName();
                    }
                }
            } else {
                // Groups are looked up with "0" as the uid and the row's gid as the second
                // argument, the reverse of the person lookup.
                SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser("0", datas.get(position).gid);
                if (simpleUser != null) {
                    if (TextUtils.isEmpty(datas.get(position).name)) {
                        datas.get(position).name = simpleUser.group_name;
                    }
                    holder.tv_search_body.setText("来自 " + simpleUser.group_name);
                }
            }
            // The file name becomes the title with its keyword matches colored; unlike the message
            // branch, the keyword is passed without an emptiness check.
            SpannableString hightlistString = KeyWordUtil.matcherSearchTitle(keyColor,
                    datas.get(position).filename, searchKeyWord);
            holder.tv_search_title.setText(hightlistString);
        }
        // For any search_type other than 3 or 4, the row is returned without being bound.
        return convertView;
    }

    class ViewHolder {
        private CircleImageView cv_avatar;
        private TextView tv_search_title;
        private TextView tv_search_body;
        private TextView tv_search_name;
        private LinearLayout ll_content;
        private View convertView;
        private TextView tv_name;
        private TextView tv_search_could;
        private TextView tv_search_more;
        private TextView tv_unregister;
        private ImageView iv_file_avatar;

        public ViewHolder(int viewtype) {
            // Each view type gets its own layout, and only that layout's views are looked up, so
            // fields for the other types stay null.
            switch (viewtype) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.item_search_content, null);
                    cv_avatar = (CircleImageView) convertView.findViewById(R.id.cv_avatar);
                    tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
                    tv_search_body = (TextView) convertView.findViewById(R.id.tv_search_body);
                    tv_search_name = (TextView) convertView.findViewById(R.id.tv_search_name);
                    ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                    tv_unregister = (TextView) convertView.findViewById(R.id.tv_unregister);
                    iv_file_avatar = (ImageView) convertView.findViewById(R.id.iv_file_avatar);
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.view_item_msg_search_adapter01, null);
                    tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    tv_search_could = (TextView) convertView.findViewById(R.id.tv_search_could);
                    break;
                case 3:
                    convertView = View.inflate(mContext, R.layout.item_search_more, null);
                    tv_search_more = (TextView) convertView.findViewById(R.id.tv_search_more);
                    // Case 3 uses item_search_more with its label set to "搜索云端", while case 2
                    // inflates the same layout without touching it.
                    tv_search_more.setText("搜索云端");
                    break;
                case 2:
                    convertView = View.inflate(mContext, R.layout.item_search_more, null);
                    break;
                default:
                    break;
            }
            // Tagging the row lets getView recover this holder from a recycled convertView.
            convertView.setTag(this);
        }


        public View getConvertView() {
            return convertView;
        }
    }

}
