/*
 * Fills a ListView of company rows from a list of CompanyInfoInPersonBean entries. getView reuses
 * each row's ViewHolder through the view tag, sets the company name and loads the avatar with the
 * shared ImageLoader. notifyService then chooses between a tag group of services and a fallback
 * text. The adapter reads the list it was given and keeps no copy of its own, so changes to that
 * list appear once the list is redrawn.
 */
package com.zalralix.ckg.ui.user.info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.views.tag.TagGroup;
import com.quadevo.common.bean.account.CompanyInfoInPersonBean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<CompanyInfoInPersonBean> dataCompanyInfo;

	public CompanyAdapter(Context context,
			List<CompanyInfoInPersonBean> dataCompanyInfo) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.dataCompanyInfo = dataCompanyInfo;
	}

	@Override
	public int getCount() {
		return dataCompanyInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four views looked up once; a recycled row carries its
		// holder in the tag, so those lookups are skipped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_company, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_company_name.setText(dataCompanyInfo.get(position)
				.getCompany_name());
		notifyService(holder, dataCompanyInfo.get(position).getCompany_service());
		ImageLoader.getInstance().displayImage(
				dataCompanyInfo.get(position).getCompany_avatar(),
				holder.iv_company);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_company_name;
		private TextView tv_near_service;
		private TagGroup tag_service;
		private ImageView iv_company;

		public ViewHolder(View view) {
			tv_company_name = (TextView) view
					.findViewById(R.id.tv_company_name);
			tv_near_service = (TextView) view
					.findViewById(R.id.tv_near_service);
			tag_service = (TagGroup) view.findViewById(R.id.tag_service);
			iv_company = (ImageView) view.findViewById(R.id.iv_company);
		}
	}

	/**
	 * Each call sets both views' visibility and the tags, so a recycled row never keeps the
	 * previous company's services. A comma list such as "a,b" becomes two tags; a null or empty
	 * string shows the fallback text and clears the group with an empty setTags call.
	 */
	private void notifyService(ViewHolder viewHolder,String service) {
        if(!TextUtils.isEmpty(service)){
            viewHolder.tag_service.setVisibility(View.VISIBLE);
            String[] tags = service.split(",");
            viewHolder.tv_near_service.setVisibility(View.GONE);
            viewHolder.tag_service.setTags(tags);
        }else {
            viewHolder.tv_near_service.setVisibility(View.VISIBLE);
            viewHolder.tag_service.setVisibility(View.GONE);
            viewHolder.tag_service.setTags();
        }
    }
}
