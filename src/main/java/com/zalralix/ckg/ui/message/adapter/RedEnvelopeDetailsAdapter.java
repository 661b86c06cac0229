/*
 * Lists the people who received a red envelope, filled from one of two data shapes. setDate fills
 * the GrabListBean list and leaves type at its default of 0. setNewData sets type to 1 and fills
 * the ReceivedDetail list. getCount, getItem and getView read whichever list type selects, and no
 * method sets type back to 0. Each row shows the avatar, name, amount and time, plus a badge for
 * the user id given to setBestUid.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.GrabRedEnvelopeBean;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.message.redpacket.EleRedBean;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包领取详情列表的adapter
 */
public  class RedEnvelopeDetailsAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. setDate copies the caller's items into it instead of keeping the
     * caller's list.
     */
    private List<GrabRedEnvelopeBean.DataBean.GrabListBean> list = new ArrayList<GrabRedEnvelopeBean.DataBean.GrabListBean>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Holds the user id whose row shows the badge. The string "0" means that no row shows it.
     */
    private String the_best_uid;
    /**
     * The value 0, the default, selects list, and 1 selects newList.
     */
    private int type;
    private List<EleRedBean.ReceivedDetail> newList;

    public RedEnvelopeDetailsAdapter(Context context) {
        this.context = context;
        options = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
        inflater = LayoutInflater.from(context);

    }

    public void setBestUid(String best_uid){
        this.the_best_uid = best_uid;
    }

    /**
     * A null or empty argument is ignored, so the rows from the previous call stay on screen. A
     * non-empty argument replaces every row.
     */
    public void setDate(List<GrabRedEnvelopeBean.DataBean.GrabListBean> list ){
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument leaves newList empty. The adapter is notified in every case, so the rows
     * that were shown are cleared.
     */
    public void setNewData(List<EleRedBean.ReceivedDetail> list){
        type = 1;
        if (newList == null){
            newList = new ArrayList<EleRedBean.ReceivedDetail>();
        }
        if (newList.size() > 0){
            newList.clear();
        }
        if (list != null){
            newList.addAll(list);
        }


        notifyDataSetChanged();

    }




    @Override
    public int getCount() {
        if (type == 1){
            return newList != null ? newList.size(): 0;
        }else {
            return  list != null ? list.size(): 0;
        }

    }

    @Override
    public Object getItem(int position) {
        if (type == 1){
            return  newList.get(position);
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are reused through a ViewHolder stored in the view's tag. Every field is rewritten on
     * each call so that a reused row shows no stale data.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.item_red_envelope, null);
            holder = new ViewHolder();
            holder.tv_user_name= (TextView) view.findViewById(R.id.tv_user_name);
            holder.iv_user_avatar = (CircleImageView) view.findViewById(R.id.iv_user_avatar);
            holder.tv_grab_time = (TextView) view.findViewById(R.id.tv_grab_time);
            holder.tv_grab_money = (TextView) view.findViewById(R.id.tv_grab_money);
            holder.tv_grab_feel_the_best = (TextView) view.findViewById(R.id.tv_grab_feel_the_best);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        if (type ==1){
            EleRedBean.ReceivedDetail detail = newList.get(position);
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(detail.receiveUserId, 0), holder.iv_user_avatar, options);
            holder.tv_user_name.setText(detail.receiveUserName);
            // In the type 1 shape the currency suffix is always appended. In the other shape it is
            // appended only for the wallet and electron fund types.
            String money = DoubleUtil.getPriceForString(detail.receiveAmount);
            money = money +"元";
            holder.tv_grab_money.setText(money);
            holder.tv_grab_time.setText(detail.receiveTime);
            // The badge is shown only when the_best_uid is not "0" and matches this row's user id.
            if ("0".equals(the_best_uid) || !the_best_uid.equals(detail.receiveUserId)){
                holder.tv_grab_feel_the_best.setVisibility(View.GONE);
            }else {
                holder.tv_grab_feel_the_best.setVisibility(View.VISIBLE);
            }

        }else {
            GrabRedEnvelopeBean.DataBean.GrabListBean grabListBean = list.get(position);
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(grabListBean.user_id, 0), holder.iv_user_avatar, options);          //显示头像
            holder.tv_user_name.setText(grabListBean.user_name);
            String money = DoubleUtil.getPriceForString(grabListBean.money);
            if ("wallet".equals(grabListBean.fund_type) || "electron".equals(grabListBean.fund_type)){
                money = money + "元";
            }

            holder.tv_grab_money.setText(money);
            // created is in seconds and is scaled to milliseconds. The 1000L literal makes the
            // multiplication long, so a seconds value such as 1,700,000,000 cannot wrap around the
            // int range.
            holder.tv_grab_time.setText(TimeUtils.getTime(grabListBean.created * 1000L));

            if ("0".equals(the_best_uid) || !the_best_uid.equals(grabListBean.user_id)){
                holder.tv_grab_feel_the_best.setVisibility(View.GONE);
            }else {
                holder.tv_grab_feel_the_best.setVisibility(View.VISIBLE);
            }

        }


        return view;
    }

    /**
     * Caches the five child views of one row so that findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder{
        private TextView tv_user_name;
        private CircleImageView iv_user_avatar;
        private TextView tv_grab_time;
        private TextView tv_grab_money;
        private TextView tv_grab_feel_the_best;
    }

}
