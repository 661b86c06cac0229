/*
 * A panel for picking emoji that inflates its own layout, shows the emoji in an eight-column
 * RecyclerView grid, and writes each chosen emoji into a bound EditText. onFinishInflate loads the
 * emoji lists and the recently used list from FaceConversionUtil, then builds the views. The grid
 * stays empty until notifyFaceCommon or a tab switch calls Init_Data. The three tab icons change
 * emojisType and rebuild the grid. Taps on the grid and on the delete icon only take effect once a
 * listener is set and an EditText is bound.
 */
package com.quadevo.base.views.face;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class NewFaceRelativeLayout extends RelativeLayout {

    private List<FaceAdapter> faceAdapters;
    private List<ChatEmoji> gestureEmojis;
    private List<ChatEmoji> newEmojis;
    private List<ChatEmoji> oldEmojis;
    private List<ChatEmoji> commonEmojis;
    private ArrayList<ImageView> pointViews;
    private EditText et_content;
    private ImageView iv_face_default,iv_face_delete,iv_face_gesture;
    private RecyclerView rc_face;
    private ImageView iv_face_new;
    private OnFaceSelectedListener mListener;

    StaggeredGridLayoutManager staggeredGridLayoutManager;
    FaceRcAdapter faceRcAdapter;

    /**
     * One list instance is handed to the adapter and is cleared and refilled on every Init_Data
     * call.
     */
    List<ChatEmoji> lists=new ArrayList<>();
    /**
     * Category shown: 0 is oldEmojis, 1 is newEmojis, 2 is gestureEmojis. The default of 0 means
     * the default tab starts out as the active one.
     */
    private int emojisType;
    private Context context;

    public void setOnFaceSelectedListener(OnFaceSelectedListener listener) {
        mListener = listener;
    }

    public NewFaceRelativeLayout(Context context) {
        super(context);
        this.context=context;
    }

    public NewFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public NewFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    /**
     * Must be called before selections or deletes can change any text, because both handlers
     * return early while et_content is null.
     */
    public void bindEditText(EditText et_content) {
        this.et_content = et_content;
    }

    public void onFaceItemSelected(ChatEmoji bean) {
        if (et_content == null) {
            return;
        }

        // The delete item removes a whole bracketed token or else one character. For example, in
        // "ab[smile]" with the cursor at the end (9), the last char is "]", so the range from
        // lastIndexOf("[") = 2 up to 9 is removed, leaving "ab".
        if(bean.getId()==R.drawable.del_btn_nor){
            int selection = et_content.getSelectionStart();
            String text = et_content.getText().toString();
            if (selection > 0) {
                // substring(selection - 1) takes everything from that point to the end, so this
                // equals "]" only when the cursor sits right after a final "]".
                String text2 = text.substring(selection - 1);
                if("]".equals(text2) && text.lastIndexOf("[") >= 0){
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    et_content.getText().delete(start, end);
                    return;
                }
                // Any other case removes the single character just before the cursor.
                et_content.getText().delete(selection - 1, selection);
            }
        }
        if (!TextUtils.isEmpty(bean.getCharacter())) {
            //获取当前光标的位置
            SpannableString spannableString = FaceConversionUtil.getInstace(getContext()).addFaceBitmap(getContext(), bean.getId(),bean.getCharacter());
            // The image span is inserted at the cursor rather than appended.
            int index = et_content.getSelectionStart();
            Editable editable = et_content.getText();
            editable.insert(index, spannableString);
            // Removing before re-adding moves an already used emoji to the front instead of
            // duplicating it. With eight entries, adding a new one gives nine, and the oldest
            // entry is dropped.
            commonEmojis.remove(bean);
            commonEmojis.add(0,bean);
            if(commonEmojis.size() > 8){
                commonEmojis.remove(commonEmojis.size() - 1);
            }
        }
    }

    public void onFaceItemDeleted() {
        if (et_content == null) {
            return;
        }

        // Sends a synthetic delete key to the EditText, so its own key handling removes the
        // character.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        et_content.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    public void notifyFaceCommon(){
        Init_Data();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every category list and the recent list come from the FaceConversionUtil instance, not
        // from copies built here.
        newEmojis = FaceConversionUtil.getInstace(context).newEmojis;
        oldEmojis = FaceConversionUtil.getInstace(context).oldEmojis;
        gestureEmojis =FaceConversionUtil.getInstace(context).gestureEmojis;
        commonEmojis = FaceConversionUtil.getInstace(context).getCommonFace(context);
        onCreate();
    }

    /**
     * 初始化控件
     */
    private void onCreate() {
        Init_View();
    }


    /**
     * 初始化控件
     */
    private void Init_View() {
        // The layout is inflated without a parent and then added so that it fills this view.
        View view= View.inflate(context, R.layout.view_new_face_rl,null);
        this.addView(view,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        rc_face=(RecyclerView) view.findViewById(R.id.rc_face);
        iv_face_delete=(ImageView) view.findViewById(R.id.iv_face_delete);
        iv_face_default=(ImageView)view.findViewById(R.id.iv_face_default);
        iv_face_gesture=(ImageView)view.findViewById(R.id.iv_face_gesture);
        iv_face_new=(ImageView)view.findViewById(R.id.iv_face_new);
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(8, StaggeredGridLayoutManager.VERTICAL);
        rc_face.setLayoutManager(staggeredGridLayoutManager);
        faceRcAdapter=new FaceRcAdapter(context);
        rc_face.setAdapter(faceRcAdapter);
        iv_face_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is only checked for presence, and its onFaceSend is not called
                // anywhere in this class.
                if (mListener != null) {
                    onFaceItemDeleted();
                }
            }
        });
        faceRcAdapter.setOnItemClickListener(new FaceRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(ChatEmoji bean) {
                if (mListener != null) {
                    onFaceItemSelected(bean);
                }
            }
        });
        iv_face_default.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already active returns early, so the grid is not
                // rebuilt.
                if(emojisType == 0)return;
                iv_face_default.setBackgroundResource(R.drawable.bg_face_check);
                iv_face_new.setBackground(null);
                iv_face_gesture.setBackground(null);
                emojisType=0;
                Init_Data();
            }
        });
        iv_face_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(emojisType == 1)return;
                iv_face_new.setBackgroundResource(R.drawable.bg_face_check);
                iv_face_default.setBackground(null);
                iv_face_gesture.setBackground(null);
                emojisType=1;
                Init_Data();
            }
        });
        iv_face_gesture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(emojisType == 2)return;
                iv_face_gesture.setBackgroundResource(R.drawable.bg_face_check);
                iv_face_new.setBackground(null);
                iv_face_default.setBackground(null);
                emojisType=2;
                Init_Data();
            }
        });
    }

    /**
     * Builds one flat list in this order: a "常用表情" title with up to eight recent emoji, then an
     * "所有表情" title with the current category, then a title with an empty name. For example, 3
     * recent and 100 old emoji give 1+3+1+100+1 = 106 items.
     */
    public void Init_Data() {
        lists.clear();
        if (commonEmojis!=null&&commonEmojis.size()>0){
            ChatEmoji emoji=new ChatEmoji();
            emoji.setTitle(true);
            emoji.setFaceName("常用表情");
            lists.add(emoji);
            // The list is capped at eight here as well, since onFaceItemSelected trims only one
            // entry per selection.
            if (commonEmojis.size()>8){
                lists.addAll(commonEmojis.subList(0,8));
            }else
                lists.addAll(commonEmojis);
        }
        ChatEmoji emoji=new ChatEmoji();
        emoji.setTitle(true);
        emoji.setFaceName("所有表情");
        lists.add(emoji);
        if(emojisType == 0){
            lists.addAll(oldEmojis);
        }else if(emojisType == 1){
            lists.addAll(newEmojis);
        }else if(emojisType == 2){
            lists.addAll(gestureEmojis);
        }
        ChatEmoji emoji1=new ChatEmoji();
        emoji1.setTitle(true);
        emoji1.setFaceName("");
        lists.add(emoji1);
        faceRcAdapter.setData(lists);
    }
    /**
     * Callback whose presence gates the grid and delete-icon handlers.
     */
    public interface OnFaceSelectedListener {
        void onFaceSend();
    }
}
