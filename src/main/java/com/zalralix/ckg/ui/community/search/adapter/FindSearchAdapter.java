/*
 * Renders one mixed list of search results in which every FindSearchBean carries a bean_type that
 * picks both the row layout and the binder. When no view is recycled, getView creates a ViewHolder
 * for the row's type; the holder inflates the matching layout and tags itself onto it. The switch
 * then fills the row and installs click listeners that open person, discussion, group or company
 * screens. Type 0 shows a heading, type 6 a fixed "view more" label and type 7 only a divider
 * layout. setData swaps the backing list, which the list view picks up only after
 * notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.community.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.find.FindSearchBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.message.group.FindOpenGroupProfileActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 搜索
 */
public class FindSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private ArrayList<FindSearchBean> data;
    private String strKeyword = "";

    public FindSearchAdapter(Context context, ArrayList<FindSearchBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        // Null data counts as zero rows.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type drives view recycling: the list view only hands back a convertView
        // produced for the same type. That is what keeps the tag cast in getView and the
        // type-specific holder fields in line.
        return data.get(position).getBean_type();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest bean_type in use. With 8, the valid types are 0 to 7, as the
        // adapter contract requires getItemViewType to return less than this count.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindSearchBean bean = data.get(position);
        ViewHolder holder;
        // A fresh holder inflates the layout for this bean's type, and its root view becomes the
        // row.
        if (convertView == null) {

            holder = new ViewHolder(bean.getBean_type());
            convertView = holder.getConvertView();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled and fresh rows go through the same binding, so every text and listener is set
        // again here and a reused row never keeps the previous bean's click target. A type without
        // a case, such as 7, gets no binding.
        switch (bean.getBean_type()) {
            case 0:
                setTitle(holder, bean);
                break;
            case 1:
                setDemandInfo(convertView, holder, bean);
                break;
            case 2:
                setServiceInfo(convertView, holder, bean);
                break;
            case 3:
                setCircleInfo(convertView, holder, bean);
                break;
            case 4:
                setUserInfo(convertView, holder, bean);
                break;
            case 5:
                setCompanyInfo(convertView, holder, bean);
                break;
            case 6:
                setAddMoreItem(holder, bean);
                break;
            default:
                break;

        }


        return convertView;
    }

    private void setTitle(ViewHolder viewHolder, final FindSearchBean bean) {

        // Heading rows carry only a name text.
        viewHolder.tv_name.setText(bean.getName());
    }

    public void setDemandInfo(View convertView, ViewHolder viewHolder, final FindSearchBean bean) {
        // The avatar comes from the avatar URL built for user_id, with a default person image
        // while loading or on failure.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.getUser_id(), 0), viewHolder.iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        viewHolder.tv_name.setText(bean.getUser_name());
        viewHolder.tv_message.setText(bean.getContent());
        // Tapping the avatar opens that user's profile. Tapping elsewhere on the row opens
        // CircleDetailActivity with the bean id as discuss_id and isRequire set to true.
        viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoPersonInfo(context, bean.getUser_id());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, CircleDetailActivity.class);
                mIntent.putExtra("discuss_id", bean.getId());
                mIntent.putExtra("isRequire", true);
                context.startActivity(mIntent);

            }
        });
    }

    public void setServiceInfo(View convertView, ViewHolder viewHolder, final FindSearchBean bean) {
        // Shows the thumb image with a default group icon.
        ImageLoader.getInstance().displayImage(bean.getThumb(), viewHolder.iv_group_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
        viewHolder.tv_name.setText(bean.getName());
        // Falls back to a placeholder text when the count string is empty.
        viewHolder.tv_message.setText(bean.getCount().length() > 0 ? bean.getCount() : "暂无会员数");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setCircleInfo(View convertView, ViewHolder viewHolder, final FindSearchBean bean) {
        // Loads the avatar URL for user_id into the group-icon slot, shows the introduce text, and
        // on tap opens FindOpenGroupProfileActivity with the circle id and name as extras.
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.getUser_id(), 0), viewHolder.iv_group_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_message.setText(bean.getIntroduce());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openGroupProfile = new Intent(context, FindOpenGroupProfileActivity.class);
                openGroupProfile.putExtra("Selected_Circle_Id", bean.getId());
                openGroupProfile.putExtra("Selected_Circle_Name", bean.getName());
                context.startActivity(openGroupProfile);
            }
        });
    }

    public void setUserInfo(View convertView, ViewHolder viewHolder, final FindSearchBean bean) {
        // Unlike the demand row, the avatar comes straight from the bean's avatar URL, and a tap
        // opens the profile for the bean's id rather than user_id.
        ImageLoader.getInstance().displayImage(bean.getAvatar(), viewHolder.iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_message.setText(bean.getService());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoPersonInfo(context, bean.getId());
            }
        });
    }

    /**
     * 设置公司信息
     */
    public void setCompanyInfo(View convertView, ViewHolder viewHolder, final FindSearchBean bean) {
        ImageLoader.getInstance().displayImage(bean.getAvatar(), viewHolder.iv_group_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
        viewHolder.tv_name.setText(bean.getName());
        // Service text falls back to a placeholder when empty. A tap opens the company screen for
        // the bean id, passing false and an empty string as the remaining arguments.
        viewHolder.tv_message.setText(bean.getService().length() > 0 ? bean.getService() : "暂无公司服务");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.gotoCompanyInfo(context, bean.getId(), false, "");
            }
        });
    }

    private void setAddMoreItem(ViewHolder viewHolder, final FindSearchBean bean) {
        // The label is fixed and does not depend on the bean.
        viewHolder.tv_name.setText("查看更多");

    }


    public void setKeyWord(String str) {
        strKeyword = str;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is lowered by one before indexing data, so the clicked row is taken
        // to sit one place after its data index.
        FindSearchBean bean = data.get(position - 1);
        if (bean.getBean_type() == 6) {
            bean.getType();
        }

    }


    public void setData(ArrayList<FindSearchBean> data) {
        // Only the reference changes; callers still need notifyDataSetChanged so the list asks for
        // the new count and rows.
        this.data = data;

    }

    public class ViewHolder {
        private TextView tv_name;
        private TextView tv_message;
        private CircleImageView iv_user_icon;
        private ImageView iv_group_icon;
        private TextView tv_search_could;
        private View view;

        /**
         * headType must match getItemViewType for this row so that getView's binders find the
         * fields they use. Types 1 and 4 fill iv_user_icon, types 2, 3 and 5 fill iv_group_icon,
         * and all five take tv_name and tv_message from the same ids.
         */
        public ViewHolder(int headType) {

            switch (headType) {
                case 0:
                    // With a null parent the layout's root params are dropped, and view is the
                    // inflated root itself.
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_msg_search_adapter01, null);
                    tv_name = (TextView) view.findViewById(R.id.tv_name);
                    tv_search_could = (TextView) view.findViewById(R.id.tv_search_could);
                    tv_search_could.setVisibility(View.GONE);
                    break;
                case 1:
                    // With attachToRoot true, the layout is added into a new LinearLayout and
                    // inflate returns that wrapper. The wrapper therefore becomes the row, and
                    // findViewById searches through it.
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_requirement_square_and_recomment_member, new LinearLayout(context), true);
                    iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_member_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_title);
                    tv_message = (TextView) view.findViewById(R.id.tv_member_num);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_member_service_adapter, new LinearLayout(context), true);
                    iv_group_icon = (ImageView) view.findViewById(R.id.iv_member_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_title);
                    tv_message = (TextView) view.findViewById(R.id.tv_member_num);
                    break;
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_member_service_adapter, new LinearLayout(context), true);
                    iv_group_icon = (ImageView) view.findViewById(R.id.iv_member_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_title);
                    tv_message = (TextView) view.findViewById(R.id.tv_member_num);
                    break;
                case 4:
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_requirement_square_and_recomment_member, new LinearLayout(context), true);
                    iv_user_icon = (CircleImageView) view.findViewById(R.id.iv_member_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_title);
                    tv_message = (TextView) view.findViewById(R.id.tv_member_num);
                    break;
                case 5:
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_member_service_adapter, new LinearLayout(context), true);
                    iv_group_icon = (ImageView) view.findViewById(R.id.iv_member_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_title);
                    tv_message = (TextView) view.findViewById(R.id.tv_member_num);
                    break;
                case 6:
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_findsearch_more, new LinearLayout(context), true);
                    tv_name = (TextView) view.findViewById(R.id.tv_name);
                    break;
                case 7:
                    view = LayoutInflater.from(context).inflate(R.layout.view_item_cur_line_thicken, null);
                    break;
            }
            // The tag is read back in getView when this row is recycled.
            view.setTag(this);
        }

        public View getConvertView() {
            return view;
        }
    }
}
