/*
 * Menu dialog for adding a picture, with album, camera and cancel buttons in an inflated view. The
 * dialog is built in the constructor and shown by show(). Every button click goes to onClick,
 * which dismisses the dialog and then passes album or camera choices to OnClickLister.
 */
package com.zalralix.ckg.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;

/**
 * 添加图片：从相册选择、拍照、取消
 */
public class ChosePhotoDialog implements View.OnClickListener {
    private Dialog dialog;
    private OnClickLister onClickLister;

    public ChosePhotoDialog(Activity context, OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_photo, null);
        // DialogUtil.getMenuDialog wraps the view; the same dialog is shown on every show() call.
        dialog = DialogUtil.getMenuDialog(context, view);
        view.findViewById(R.id.btn_choice_head_icon_album).setOnClickListener(this);
        view.findViewById(R.id.btn_choice_head_icon_takephoto).setOnClickListener(this);
        view.findViewById(R.id.btn_choice_head_icon_cancel).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before forwarding, so the menu is gone when the caller opens the album or
        // camera.
        dialog.dismiss();
        int id = v.getId();
        // Cancel matches neither check and only dismisses.
        if (id == R.id.btn_choice_head_icon_album) {
            onClickLister.choiceAlbum();
        } else if (id == R.id.btn_choice_head_icon_takephoto) {
            onClickLister.choiceTakePhoto();
        }
    }

    public interface OnClickLister {
        void choiceAlbum();

        void choiceTakePhoto();
    }
}
