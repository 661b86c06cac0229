package com.zalralix.ckg.ui.services.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.quadevo.base.views.RoundImageView;
import com.zalralix.ckg.R;

/**
 * Caches the views of one service card: a rounded icon, a title and description, five score
 * images, and the card's container layout. Every lookup happens once in the constructor, so
 * binding code works on the public fields without searching the view tree again.
 */
public class ServiceCardHolder extends BaseViewHolder {
    public RoundImageView iv_service_icon1;
    public TextView tv_service_title;
    public TextView tv_service_des;
    /**
     * The score images are five individual fields, so any code that shows a score must set each of
     * them in turn.
     */
    public ImageView iv_service_score1;
    public ImageView iv_service_score2;
    public ImageView iv_service_score3;
    public ImageView iv_service_score4;
    public ImageView iv_service_score5;
    /**
     * Exposed as its own field so that the whole card container can be handled apart from its
     * child views.
     */
    public LinearLayout ll_service_card;

    public ServiceCardHolder(View itemView) {
        super(itemView);
        iv_service_icon1 = (RoundImageView) itemView.findViewById(R.id.iv_service_icon1);
        iv_service_score1 = (ImageView) itemView.findViewById(R.id.iv_service_score1);
        iv_service_score2 = (ImageView) itemView.findViewById(R.id.iv_service_score2);
        iv_service_score3 = (ImageView) itemView.findViewById(R.id.iv_service_score3);
        iv_service_score4 = (ImageView) itemView.findViewById(R.id.iv_service_score4);
        iv_service_score5 = (ImageView) itemView.findViewById(R.id.iv_service_score5);
        tv_service_title = (TextView) itemView.findViewById(R.id.tv_service_title);
        tv_service_des = (TextView) itemView.findViewById(R.id.tv_service_des);
        ll_service_card = (LinearLayout) itemView.findViewById(R.id.ll_service_card);

    }
}
