/*
 * Binds CircleItem search hits to rows of the base adapter's layout and routes clicks to detail
 * screens. Each row shows the author avatar by user_id and the user name passed with the current
 * keyword through StringUtils.getSearchString. It also shows the content text, or the brief when
 * content is empty, run through the face-expression and link helpers. A click reads item_type and
 * item_id of the item one place above the clicked position and starts a detail screen chosen by
 * the type string.
 */
package com.zalralix.ckg.ui.community.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quadevo.base.Utils.LinkUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.adapter.circle.CircleItem;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索
 */
public class HomeSearchAdapter extends BaseHomeSearchAdapter<CircleItem> {

    public HomeSearchAdapter(Context context, List<CircleItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the content part of the item is bound here; item_type and item_id are read in
        // onItemClick.
        CircleItem.ContentBean contentBean = list.get(position).content;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_search_msg1, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        //头像
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(contentBean.user_id, 0), viewHolder.iv_user_icon);
        //用户名
        viewHolder.tv_username.setText("");
        viewHolder.tv_username.setText(StringUtils.getSearchString(context, strKeyWord, contentBean.user_name));
        //内容
        if (!TextUtil.isEmpty(contentBean.content)) {
            LinkUtil.getInstance().setUrlfromMsgArray(viewHolder.tv_user_msg, FaceConversionUtil.getInstace(context).getExpressionString(context, contentBean.content),context);
        } else {
            LinkUtil.getInstance().setUrlfromMsgArray(viewHolder.tv_user_msg, FaceConversionUtil.getInstace(context).getExpressionString(context, contentBean.brief),context);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Modes 0 and 1 behave the same, and any other type value ignores clicks.
        switch (type) {
            case 0:
                if (list.size() > position - 1)
                    startDetail(this.list.get(position - 1).item_type, list.get(position - 1).item_id);
                break;
            case 1:
                if (list.size() > position - 1)
                    startDetail(this.list.get(position - 1).item_type, list.get(position - 1).item_id);
                break;
        }

    }

    /**
     * "demand" and "discuss" both open the home detail screen, with true and false as the flag
     * respectively, and "activity" opens the event detail. Any other type, including null, does
     * nothing, because equals is called on the literal.
     */
    private void startDetail(String type, String item_id) {
        if ("demand".equals(type)) {
            CommonVar.getInstance().startHomeDetail(context, item_id, true);
        } else if ("activity".equals(type)) {
            CommonVar.getInstance().startEventDetail(context, item_id);
        } else if ("discuss".equals(type)) {
            CommonVar.getInstance().startHomeDetail(context, item_id, false);
        }

    }

}
