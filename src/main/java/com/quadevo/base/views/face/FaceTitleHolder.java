/*
 * Caches the tv_face_title TextView of a title item view so binding code can set its text
 * directly.
 */
package com.quadevo.base.views.face;

import android.view.View;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.imlibrary.R;

public class FaceTitleHolder extends BaseViewHolder {
    public TextView tv_face_title;

    public FaceTitleHolder(View itemView) {
        super(itemView);
        tv_face_title=itemView.findViewById(R.id.tv_face_title);
    }
}
