/*
 * Caches the iv_face ImageView of an emoji item view so binding code doesn't look it up each time.
 */
package com.quadevo.base.views.face;

import android.view.View;
import android.widget.ImageView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

public class FaceDetailHolder extends BaseViewHolder {
    public ImageView iv_face;

    public FaceDetailHolder(View itemView) {
        super(itemView);
        iv_face=itemView.findViewById(R.id.iv_face);
    }
}
