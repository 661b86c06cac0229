/*
 * Lists the users who liked an item. Each row shows the avatar, loaded by user id, and the display
 * name, plus a "已完成" label only when the record's hasDone is "1". Tapping the row opens that
 * user's profile. The adapter reads the caller's list directly, so the caller changes that list
 * and then notifies.
 */
package com.zalralix.ckg.ui.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.home.UserInfoLikeBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommonPraiseAdapter extends RecyclerView.Adapter<CommonPraiseViewHolder> {
    private Context mContext;
    private List<UserInfoLikeBean> list;
    private DisplayImageOptions userOptions;


    public CommonPraiseAdapter(Context activity, List<UserInfoLikeBean> list) {
        this.list = list;
        this.mContext = activity;
        userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }


    @Override
    public CommonPraiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.adapter_homedetail_like, parent, false);
        return new CommonPraiseViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(CommonPraiseViewHolder viewHolder, int position) {
        final UserInfoLikeBean bean = list.get(position);
        // The avatar URL comes from the user id, with the shared default-avatar options.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.getUserId(), 0), viewHolder.iv_user_icon, userOptions);
        viewHolder.tv_username.setText(bean.getShowName());
        viewHolder.ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoPersonInfo(mContext, bean.getUserId());
            }
        });
        // A null or empty hasDone, or any value other than "1", hides the label with GONE so it
        // takes no space. Every branch sets the visibility, so a recycled row never keeps an old
        // label.
        if (!TextUtils.isEmpty(bean.hasDone)) {
            if (bean.hasDone.equals("1")) {
                viewHolder.tv_unregister.setVisibility(View.VISIBLE);
                viewHolder.tv_unregister.setText("已完成");
            } else {
                viewHolder.tv_unregister.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tv_unregister.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return list.size();
    }
}
