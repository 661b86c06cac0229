/*
 * Builds the bottom toolbar of an image editing screen around an IMGView and sends each click to
 * an abstract hook that a subclass implements. onCreate asks the subclass for the bitmap before
 * anything else and finishes the activity when it is null, so views, listeners and onCreated are
 * set up only when there is an image. The checked swatch of the color group feeds both the canvas
 * pen and the text dialog, and every later change is reported through onColorChanged. updateModeUI
 * and setOpDisplay only change checked state and visibility. updateModeUI reads the mode back from
 * mImgView, so it shows whatever mode was last set on the canvas.
 */
package com.quadevo.base.views.karelou.imaging;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quadevo.base.views.karelou.imaging.core.IMGMode;
import com.quadevo.base.views.karelou.imaging.view.IMGColorGroup;
import com.quadevo.base.views.karelou.imaging.view.IMGColorRadio;
import com.quadevo.base.views.karelou.imaging.view.IMGView;
import com.zalralix.mylibrary.R;

/**
 * 图片编辑页的界面部分：底部的模式按钮、颜色、撤销，裁剪时换成裁剪操作栏；具体处理交给子类
 */
public abstract class IMGEditBaseActivity extends Activity implements View.OnClickListener,
        IMGTextEditDialog.Callback, RadioGroup.OnCheckedChangeListener {

    /**
     * setOpDisplay tests only for OP_CLIP, so OP_NORMAL or any other value shows the normal bar.
     */
    public static final int OP_NORMAL = 0;
    public static final int OP_CLIP = 1;

    /** 涂鸦颜色 */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.parseColor("#F44336"),
            Color.parseColor("#FFEB3B"), Color.parseColor("#4CAF50"), Color.parseColor("#2196F3")};

    /**
     * Protected so that subclasses can drive the canvas directly: modes, undo, clipping and
     * saving.
     */
    protected IMGView mImgView;
    private RadioGroup mModeGroup;
    private IMGColorGroup mColorGroup;
    private View mLayoutOp;
    private View mLayoutOpSub;
    private View mLayoutClipOp;
    private View mUndoView;
    private IMGTextEditDialog mTextDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBitmap runs before setContentView, so an override cannot use any view here. A null
        // result ends the activity before any view field is assigned, and onCreated is then never
        // called.
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        // The layout must be inflated and initViews must run before setImageBitmap, because
        // mImgView is null until findViewById assigns it. onCreated comes last, so subclasses see
        // a canvas that already holds the image.
        setContentView(R.layout.image_edit_activity);
        initViews();
        mImgView.setImageBitmap(bitmap);
        onCreated();
    }

    private void initViews() {
        mImgView = (IMGView) findViewById(R.id.image_canvas);
        mModeGroup = (RadioGroup) findViewById(R.id.rg_modes);
        mColorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        mLayoutOp = findViewById(R.id.layout_op);
        mLayoutOpSub = findViewById(R.id.layout_op_sub);
        mLayoutClipOp = findViewById(R.id.layout_clip_op);
        mUndoView = findViewById(R.id.btn_undo);
        // Adds one swatch per entry of COLORS. Each has width 0 and weight 1, so the six share the
        // row equally.
        for (int color : COLORS) {
            IMGColorRadio radio = new IMGColorRadio(this);
            radio.setColor(color);
            mColorGroup.addView(radio, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Checks the swatch for the third entry of COLORS and copies the group's checked color to
        // the pen, so pen and swatch agree before the user picks anything. The listener is
        // attached only afterwards, so this first check never reaches onColorChanged.
        mColorGroup.setCheckColor(Color.parseColor("#F44336"));
        mImgView.setPenColor(mColorGroup.getCheckColor());
        mColorGroup.setOnCheckedChangeListener(this);
        // Every id here must exist in the layout, because the result of findViewById is
        // dereferenced without a check and a missing view throws a NullPointerException.
        int[] ids = {R.id.rb_doodle, R.id.btn_text, R.id.rb_mosaic, R.id.btn_clip, R.id.btn_undo, R.id.tv_done,
                R.id.tv_cancel, R.id.ib_clip_cancel, R.id.ib_clip_done, R.id.tv_clip_reset, R.id.ib_clip_rotate};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each view id to its hook, and any other id is ignored. The text button is the one
        // case handled in this class, by opening the dialog, and not passed to an abstract hook.
        int id = v.getId();
        if (id == R.id.rb_doodle) {
            onModeClick(IMGMode.DOODLE);
        } else if (id == R.id.btn_text) {
            onTextModeClick();
        } else if (id == R.id.rb_mosaic) {
            onModeClick(IMGMode.MOSAIC);
        } else if (id == R.id.btn_clip) {
            onModeClick(IMGMode.CLIP);
        } else if (id == R.id.btn_undo) {
            onUndoClick();
        } else if (id == R.id.tv_done) {
            onDoneClick();
        } else if (id == R.id.tv_cancel) {
            onCancelClick();
        } else if (id == R.id.ib_clip_cancel) {
            onCancelClipClick();
        } else if (id == R.id.ib_clip_done) {
            onDoneClipClick();
        } else if (id == R.id.tv_clip_reset) {
            onResetClipClick();
        } else if (id == R.id.ib_clip_rotate) {
            onRotateClipClick();
        }
    }

    /**
     * 按当前模式更新按钮的选中状态，涂鸦时显示颜色，涂鸦和马赛克时显示撤销
     */
    public void updateModeUI() {
        // The two mode buttons are checked straight from the canvas mode. NONE and CLIP also clear
        // the group, so that no mode button stays checked.
        IMGMode mode = mImgView.getMode();
        ((RadioButton) findViewById(R.id.rb_doodle)).setChecked(mode == IMGMode.DOODLE);
        ((RadioButton) findViewById(R.id.rb_mosaic)).setChecked(mode == IMGMode.MOSAIC);
        if (mode == IMGMode.NONE || mode == IMGMode.CLIP) {
            mModeGroup.clearCheck();
        }
        // The sub-bar and the undo button show only for DOODLE and MOSAIC. The color row uses
        // INVISIBLE rather than GONE, so in mosaic mode it keeps its space in the layout while it
        // is hidden.
        mLayoutOpSub.setVisibility(mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC ? View.VISIBLE : View.GONE);
        mColorGroup.setVisibility(mode == IMGMode.DOODLE ? View.VISIBLE : View.INVISIBLE);
        mUndoView.setVisibility(mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换底部操作栏：OP_CLIP 为裁剪栏，其他为普通栏
     */
    public void setOpDisplay(int op) {
        // The two bars are always set to opposite visibility, so exactly one of them shows.
        mLayoutClipOp.setVisibility(op == OP_CLIP ? View.VISIBLE : View.GONE);
        mLayoutOp.setVisibility(op == OP_CLIP ? View.GONE : View.VISIBLE);
    }

    public void onTextModeClick() {
        // The dialog is created once and reused. Each time it opens, reset clears the last text
        // and the color is taken again from the checked swatch.
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this);
        }
        mTextDialog.reset();
        mTextDialog.setColor(mColorGroup.getCheckColor());
        mTextDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is ignored; the color is read back from the group, so the hook always gets a
        // color value rather than a view id.
        onColorChanged(mColorGroup.getCheckColor());
    }

    /**
     * Called once, at the end of onCreate, after the image is on the canvas.
     */
    public abstract void onCreated();

    /**
     * Returning null ends the activity at once.
     */
    public abstract Bitmap getBitmap();

    public abstract void onModeClick(IMGMode mode);

    public abstract void onUndoClick();

    public abstract void onCancelClick();

    public abstract void onDoneClick();

    public abstract void onCancelClipClick();

    public abstract void onDoneClipClick();

    public abstract void onResetClipClick();

    public abstract void onRotateClipClick();

    /**
     * Receives the group's checked color after each change of the checked swatch, and not for the
     * first selection made in initViews.
     */
    public abstract void onColorChanged(int checkedColor);
}
