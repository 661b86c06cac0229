/*
 * Builds and fills one chat row for an article message: a main article with cover and title, plus
 * up to three secondary entries. The constructor inflates item_operation_msg once, caches its
 * child views in fields and tags the root with this delegate. initView parses the message's JSON
 * into an ArticleBean, caches the result on the message, and shows or hides the three detail rows
 * by the number of vice entries. When tapped, each filled row opens its url through
 * CommonVar.startWebViewAct. getView and getTimeView hand the root view and the date text to the
 * caller.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.xmpp.xmpp.bean.ArticleBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;

import java.util.List;

public class OperationMsgDelegate implements DisplaybleItem<Message>{
	
	private Context mContext;
	private View convertView;
	private TextView tv_date_time;
	private RelativeLayout rl_operation_detail_1;
	private RelativeLayout rl_operation_detail_2;
	private RelativeLayout rl_operation_detail_3;
	private ImageView iv_title;

	private TextView tv_operation_detail_1;
	private TextView tv_operation_detail_2;
	private TextView tv_operation_detail_3;

	private ImageView iv_operation_detail_1;
	private ImageView iv_operation_detail_2;
	private ImageView iv_operation_detail_3;

	private TextView tv_title_detail;
	public OperationMsgDelegate(Context context) {
		this.mContext = context;
		convertView = View.inflate(context, R.layout.item_operation_msg,null);
		tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
		rl_operation_detail_1 = (RelativeLayout) convertView.findViewById(R.id.rl_operation_detail_1);
		rl_operation_detail_2 = (RelativeLayout) convertView.findViewById(R.id.rl_operation_detail_2);
		rl_operation_detail_3 = (RelativeLayout) convertView.findViewById(R.id.rl_operation_detail_3);
		tv_operation_detail_1 = (TextView) convertView.findViewById(R.id.tv_operation_detail_1);
		tv_operation_detail_2 = (TextView) convertView.findViewById(R.id.tv_operation_detail_2);
		tv_operation_detail_3 = (TextView) convertView.findViewById(R.id.tv_operation_detail_3);
		iv_operation_detail_1 = (ImageView) convertView.findViewById(R.id.iv_operation_detail_1);
		iv_operation_detail_2 = (ImageView) convertView.findViewById(R.id.iv_operation_detail_2);
		iv_operation_detail_3 = (ImageView) convertView.findViewById(R.id.iv_operation_detail_3);
		iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
		tv_title_detail = (TextView) convertView.findViewById(R.id.tv_title_detail);
		convertView.setTag(this);
	}

	@Override
	public void initView(Message message, int position, String oftenUser_id, boolean isMoreClick) {
		// Parsing runs only while mArticleBean is null, so later binds of the same message reuse
		// the stored bean. If the JSON yields null, mArticleBean stays null, nothing below runs,
		// and the views keep their previous contents.
		if(message.mArticleBean == null){
			message.mArticleBean = new Gson().fromJson(message.json_data,ArticleBean.class);
		}
		final ArticleBean articleBean = message.mArticleBean;
		if(articleBean!=null){
			// Without a main entry, the title image, text and click listener are left as they
			// were.
			if(articleBean.main != null) {
				ImageLoadUtil.getInstance().displayRoundImgWithDefault(articleBean.main.cover, iv_title, R.drawable.icon_default_home_item_more_pic);
				tv_title_detail.setText(articleBean.main.title);
				iv_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonVar.getInstance().startWebViewAct(mContext, articleBean.main.url);
					}
				});
			}
			// A missing vice list counts as empty and leads to the fallback branch below.
			int size = articleBean.vice ==null ?0: articleBean.vice.size();
			if(size!=0){
				// Example: 2 entries show rows 1 and 2 and hide row 3. 5 entries fall to default,
				// which fills three rows; entries past the third are not shown.
				switch (size) {
					case 1:
						rl_operation_detail_1.setVisibility(View.VISIBLE);
						// The row-1 image is made visible again because the empty-vice branch
						// hides it, and the views may have been bound that way before.
						iv_operation_detail_1.setVisibility(View.VISIBLE);
						rl_operation_detail_2.setVisibility(View.GONE);
						rl_operation_detail_3.setVisibility(View.GONE);
						setSizeOne(articleBean.vice);
						break;
					case 2:
						rl_operation_detail_1.setVisibility(View.VISIBLE);
						iv_operation_detail_1.setVisibility(View.VISIBLE);
						rl_operation_detail_2.setVisibility(View.VISIBLE);
						rl_operation_detail_3.setVisibility(View.GONE);
						setSizeOne(articleBean.vice);
						setSizeTwo(articleBean.vice);
						break;
					default:
						rl_operation_detail_1.setVisibility(View.VISIBLE);
						iv_operation_detail_1.setVisibility(View.VISIBLE);
						rl_operation_detail_2.setVisibility(View.VISIBLE);
						rl_operation_detail_3.setVisibility(View.VISIBLE);
						setSizeOne(articleBean.vice);
						setSizeTwo(articleBean.vice);
						setSizeThree(articleBean.vice);
						break;
				}
			}else {
				// With no secondary entries, row 1 turns into a fixed label that links to the main
				// article, and its image is hidden.
				rl_operation_detail_1.setVisibility(View.VISIBLE);
				rl_operation_detail_2.setVisibility(View.GONE);
				rl_operation_detail_3.setVisibility(View.GONE);
				tv_operation_detail_1.setText("查看详情");
				iv_operation_detail_1.setVisibility(View.GONE);
				rl_operation_detail_1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// main is checked when the row is tapped because this branch runs even
						// when main is null.
						if (articleBean.main != null) {
							CommonVar.getInstance().startWebViewAct(mContext, articleBean.main.url);
						}
					}
				});
			}
		}
	}

	/**
	 * The list must hold at least one entry. The listener keeps the list and reads index 0 again
	 * when tapped, so it uses the list's contents at click time.
	 */
	private void setSizeOne(final List<ArticleBean.ViceBean> vice) {
		tv_operation_detail_1.setText(vice.get(0).title);
		ImageLoadUtil.getInstance().displayRoundImgWithDefault(vice.get(0).cover,iv_operation_detail_1,R.drawable.icon_default_home_item_more_pic);
		rl_operation_detail_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonVar.getInstance().startWebViewAct(mContext, vice.get(0).url);
			}
		});
	}
	/**
	 * Needs at least two entries. It is only called when size is 2 or more.
	 */
	private void setSizeTwo(final List<ArticleBean.ViceBean> vice) {
		tv_operation_detail_2.setText(vice.get(1).title);
		ImageLoadUtil.getInstance().displayRoundImgWithDefault(vice.get(1).cover,iv_operation_detail_2,R.drawable.icon_default_home_item_more_pic);
		rl_operation_detail_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonVar.getInstance().startWebViewAct(mContext, vice.get(1).url);
			}
		});
	}
	/**
	 * Needs at least three entries. Only the default branch calls it, which covers sizes of 3 and
	 * above.
	 */
	private void setSizeThree(final List<ArticleBean.ViceBean> vice) {
		tv_operation_detail_3.setText(vice.get(2).title);
		ImageLoadUtil.getInstance().displayRoundImgWithDefault(vice.get(2).cover,iv_operation_detail_3,R.drawable.icon_default_home_item_more_pic);
		rl_operation_detail_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonVar.getInstance().startWebViewAct(mContext, vice.get(2).url);
			}
		});
	}

	@Override
	public void visibilityUserName(String userName) {

	}

	@Override
	public View getView() {
		return this.convertView;
	}

	@Override
	public TextView getTimeView() {
		return this.tv_date_time;
	}
}
