/*
 * Lists users as search results, one row each with a circular avatar, the name and a status tag.
 * getView reuses row views through ViewHolder tags and fills them from list by position. The list
 * is held as passed, so the caller's later changes show up after notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.imlibrary.R;

import java.util.List;

public class SearchLabelAdapter extends BaseAdapter {
    private List<UserBean> list;
    private LayoutInflater inflater;
    private SQLiteDBService sqLiteDBService;
    private  Context  context;

    public SearchLabelAdapter(Context context, List<UserBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        sqLiteDBService=SQLiteDBService.getInstance();
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index it directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
                viewHolder=new ViewHolder();
                convertView = inflater.inflate(R.layout.view_item_group_member,null);
                viewHolder.iv_header= (ImageView)convertView.findViewById(R.id.iv_header);
                viewHolder.tv_userName= (TextView)convertView.findViewById(R.id.tv_userName);
                viewHolder.tv_unregister= (TextView)convertView.findViewById(R.id.tv_unregister);
                convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserBean user = list.get(position);
        // The avatar loader also gets a string looked up in SQLiteDBService by userId.
        final String glideStr=sqLiteDBService.findGlideStrById(user.userId,1);
        GlideImageLoader.getInstance()
                .LoadCircleImage(context, HttpUrls.getAvatarUrl(user.userId, 0), viewHolder.iv_header, glideStr, 2);
        viewHolder.tv_userName.setText(user.getName());

       // status must be non-null for intValue. Status 1 hides the tag, 2 shows "not activated", 6
       // shows "deregistered", and any other code hides it; every branch sets the visibility
       // because a reused row may still carry the previous user's tag.
       if (user.status.intValue() == 1) {
            viewHolder.tv_unregister.setVisibility(View.GONE);
        }else if(user.status.intValue()==2){
            viewHolder.tv_unregister.setVisibility(View.VISIBLE);
            viewHolder.tv_unregister.setText("未激活");
        }else if(user.status.intValue()==6){
           viewHolder.tv_unregister.setVisibility(View.VISIBLE);
           viewHolder.tv_unregister.setText("已注销");
       }
       else{
           viewHolder.tv_unregister.setVisibility(View.GONE);
        }

        return convertView;
    }


    private  class ViewHolder{
        private ImageView iv_header;
        private TextView tv_userName;
        private TextView tv_unregister;
    }
}
