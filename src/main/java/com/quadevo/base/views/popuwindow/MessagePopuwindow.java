/*
 * Builds and runs the action popup for a chat message. setMenuItems lays the given labels out in
 * rows of five and records the total height. show(view, message) stores the message, places the
 * window above or below the tapped view, and points a small arrow at it. Tapping a label dismisses
 * the window and sends the label text through itemClick, which matches it against fixed strings.
 * Each action opens another screen, changes the local database and the chat fragment, or sends a
 * request on the shared RxManager. Most actions cast the context to ChatActivity, and
 * setShareManage must be called before forwarding or sharing is used.
 */
package com.quadevo.base.views.popuwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.ShareMessageManager;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.shared.file.SharedRemoveActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.imlibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * A PopupWindow that also acts as the click listener for the paged layout that changeUI builds,
 * where labels and arrows are added with this as their listener.
 */
public class MessagePopuwindow extends PopupWindow implements View.OnClickListener{
    /**
     * Context given to the constructor; itemClick and the request callbacks cast it to
     * ChatActivity, BaseActivity or Activity.
     */
    private Context mContext;
    LinearLayout ll_popuwindow ;
    View popupWindowView ;
    PathView path_view;
    PathTopView path_view_top;
    /**
     * Index of the page in options that changeUI shows; show resets it to 0, and the arrow views
     * move it up or down by one.
     */
    private int position;
    /**
     * Screen density read once in the constructor; dip2px multiplies by it.
     */
    private float scale;
    int lineWidth;
    int itemWidth;
    int itemHeight,topHeight;
    /**
     * Height in pixels that setMenuItems builds up: the top area, plus one item height per row,
     * plus one pixel per separator line; show compares it with the anchor's Y position.
     */
    int itemCountHeight;
    private Message message;
    private Map<String,OptionPopuMenu> mapOptions = new HashMap<>();
    /**
     * Pages of menu entries read by changeUI, one inner list per page; setMenuItems clears it
     * before laying out the rows.
     */
    List<List<OptionPopuMenu>> options = new ArrayList<>();
    ShareMessageManager shareMessageManager;
    private RxManager mRxManager;
    /**
     * The window wraps its content and is focusable and dismissable from outside. Its background
     * drawable is set so the outside touch setting can close it.
     */
    public MessagePopuwindow(Context context) {
        super(context);
        mContext = context;
        mRxManager = new RxManager();
        scale = context.getResources().getDisplayMetrics().density;
        //设置popwindow的宽度和高度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取popwindow焦点
        this.setFocusable(true);
        //设置popwindow允许点击外部区域并自动处理
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popu_background));

        initView(context);
    }

    /**
     * Inflates the popup layout and keeps the row container and the two arrow views that show
     * switches between. Sizes come from dip2px, so they depend on scale, which the constructor
     * sets before this call.
     */
    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(R.layout.multiline_popu_view, null);
        ll_popuwindow = (LinearLayout) popupWindowView.findViewById(R.id.ll_popuwindow);
        path_view = (PathView) popupWindowView.findViewById(R.id.path_view);
        path_view_top = (PathTopView) popupWindowView.findViewById(R.id.path_view_top);
        setContentView(popupWindowView);
        // Each label cell is 48dp by 40dp, and the area above the rows adds 48dp to the height
        // that show uses.
        itemWidth = dip2px(48);
        itemHeight = dip2px(40);
        topHeight= dip2px(48);
    }
    /**
     * Rebuilds the rows from scratch each time it is called. A null list clears options and
     * returns before the old views are removed, so an earlier layout stays on screen.
     */
    public void setMenuItems(List<String> items){
        options.clear();
        if(items==null){
            return;
        }
        // Resets the height tally to the top area, so repeated calls do not add up; the loop then
        // adds each row and separator.
        itemCountHeight = topHeight;
        ll_popuwindow.removeAllViews();
        LinearLayout linearLayout = null;
        for (int i=0;i<items.size();i++){
            // A new row starts at every fifth label (indexes 0, 5, 10 ...). Seven labels give two
            // rows, holding five and two labels.
            if(i%5==0||linearLayout==null){
                if(i!=0){
                    View lineView = new View(mContext);
                    lineView.setBackgroundColor(mContext.getResources().getColor(R.color.popu_view_line));
                    // The separator spans five 50dp cells, so with density 2.0 it is 500 pixels
                    // wide; the layout params below take off 12 pixels and indent it by 5dp.
                    lineWidth = dip2px(5*50);
                    if(items.size()<5){
                        lineWidth = dip2px(items.size()*50);
                    }
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth-12, 1);
                    lineParams.leftMargin = dip2px(5);
                    lineView.setLayoutParams(lineParams);
                    ll_popuwindow.addView(lineView);
                    // The separator is one pixel high, so the tally grows by exactly one.
                    itemCountHeight++;
                }
                // Every new row adds one item height. Seven labels at density 2.0 give 96 + 80 + 1
                // + 80 = 257 pixels.
                itemCountHeight = itemCountHeight+itemHeight;
                linearLayout = new LinearLayout(mContext);
                linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.popu_backgrounp));
                ll_popuwindow.addView(linearLayout);
            }
            // Each label cell has a fixed width and height, so a row's width is the label count
            // times 48dp.
            View childView = View.inflate(mContext,R.layout.item_multil_popu_view,null);
            childView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,itemHeight));
            TextView tv_content = (TextView) childView.findViewById(R.id.tv_content);
            tv_content.setText(items.get(i));
            // The label text is stored as the tag, and the click handler passes it to itemClick as
            // the action key. The displayed text and the case strings in itemClick must match
            // exactly, including any embedded line break.
            childView.setTag(items.get(i));
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is dismissed before the action runs, so actions that open screens
                    // or show toasts do not appear under the popup.
                    dismiss();
                    Object object = v.getTag();
                    if(object!=null&&object instanceof String){
                        String name = object.toString();
                        itemClick(name);
                    }
                }
            });
            linearLayout.addView(childView);
        }
    }
    /**
     * Stores the message that itemClick will act on, then measures the content so its real size is
     * known before placing it.
     */
    public void show(View view, Message message) {
        this.message = message;
        // Later arrow clicks in changeUI move forward or back from the first page.
        position = 0;//设置的值为某一项的位置。
        popupWindowView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                itemCountHeight + 16);
        /**
         * 点击弹出PopupWindow的View的位置。
         */
        DisplayMetrics display = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        android.view.Display realDisplay = windowManager.getDefaultDisplay();
        realDisplay.getMetrics(display);
        int screenHeight = display.heightPixels;
        int screenWidth = display.widthPixels;
        int popupHeight = popupWindowView.getMeasuredHeight();
        int popupWidth = popupWindowView.getMeasuredWidth();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        /**
         * 获取点击View的宽和高
         */
        int vW = view.getWidth();
        int vH = view.getHeight();
        // Horizontal offset of the popup from the anchor's left edge; the arrow margin below is
        // worked out from the same value.
        int tranX = this.getTranslationX(screenWidth, popupWidth, vW, location[0]);
        /**
         * 设置popupWindow的位置
         */
        int yOff = 0;
        // Anchor's top edge in screen pixels. It is compared with the content height to decide
        // whether the popup fits above.
        int vY = location[1];//点击控件的Y值。
        Mylog.i("vY="+vY+"---itemCountHeight="+itemCountHeight+"---itemHeight="+itemHeight);
        // If the space above the anchor is at least the height of the rows, the popup opens above
        // it with the downward arrow shown; otherwise it opens below with the upward arrow.
        if (vY >= itemCountHeight) {//显示三角在下面
            path_view.setVisibility(View.VISIBLE);
            path_view_top.setVisibility(View.GONE);
            // showAsDropDown measures from the anchor's bottom, so moving up by the anchor height
            // plus the popup height makes the popup's bottom meet the anchor's top. An anchor 100
            // high with a 200 high popup gives -300.
            yOff = -vH-popupHeight;
            // The arrow is 32 by 16 raw pixels, and 32 is passed as its width so the arrow is
            // centred on the computed point.
            LinearLayout.LayoutParams paramsPath=new LinearLayout.LayoutParams(32, 16);
            int leftMargin = getTriangleLeftMargin(popupWidth, vW, tranX, 32);
            paramsPath.leftMargin=leftMargin;
            path_view.setLayoutParams(paramsPath);
        } else {//显示在上面
            path_view.setVisibility(View.GONE);
            path_view_top.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paramsPath=new LinearLayout.LayoutParams(32, 16);
            int leftMargin = getTriangleLeftMargin(popupWidth, vW, tranX, 32);
            paramsPath.leftMargin=leftMargin;
            path_view_top.setLayoutParams(paramsPath);
        }
        // Shows the popup relative to the anchor with the computed offsets; the window system may
        // still move it if it would go off screen.
        this.showAsDropDown(view, tranX, yOff);
    }
    /**
     * 获取三角的偏移距离
     * @param popW
     * @param vW
     * @param tranX
     * @param pathW
     * @return
     */
    private int getTriangleLeftMargin(int popW,int vW,int tranX,int pathW){
        // When the popup is narrower than the anchor, getTranslationX centres the popup, so the
        // arrow is centred in it: popW/2 - pathW/2. Otherwise the arrow goes under the anchor's
        // centre, measured from the popup's left edge, which lies tranX from the anchor's left
        // edge. For vW 600 and tranX -40 this gives 300 + 40 - 16 = 324.
        if(popW<vW){
            return popW/2-pathW/2;
        }
        return vW/2-tranX-pathW/2;
    }
    /**
     * 计算X轴的第一个点
     * @param screenW
     * @param popW
     * @param vW
     * @param vX
     * @return
     */
    private int getTranslationX(int screenW,int popW,int vW,int vX){
        // Space from the anchor's left edge to the right edge of the screen.
        int rightW = screenW-vX;
        // A popup narrower than the anchor is centred on it. For vW 300 and popW 200 this gives
        // 50.
        if(popW<vW){
            return vW/2-popW/2;
        }
        // When the popup fits to the right, it is shifted 20dp left of the anchor, unless the
        // anchor starts within 20dp of the screen's left edge, in which case it stays aligned with
        // the anchor.
        int xOFF = dip2px(20);
        if(rightW>popW){
            if(vX<xOFF){
                return 0;
            }
            return -xOFF;
        }
        // When it does not fit, it is shifted left by the overflow plus 20dp. For a screen 1080
        // wide, vX 800 and popW 400, rightW is 280, so the result is -120 minus 20dp.
        return -(popW-rightW)-dip2px(20);
    }
    /**
     * Left-pointing triangle for the back arrow, in raw pixel coordinates. At density 2.0,
     * pathHeight is 64, so the points are (60,30), (30,32) and (60,34).
     */
    private Path getBackPath(){
        // 控制点的高度
        int pathHeight = dip2px(32);
        // 画三角形，指定三个点的坐标
        Path path = new Path();
        path.moveTo(60, 30);
        path.lineTo(30, pathHeight / 2);
        path.lineTo(60, pathHeight-30);
        path.close();// 使这些点构成封闭的三角形
        return path;
    }
    /**
     * Mirror of getBackPath for the next arrow: the tip sits at x 60 and the base at x 30.
     */
    private Path getNextPath(){
        // 控制点的高度
        int pathHeight = dip2px(32);
        // 画三角形，指定三个点的坐标
        Path path = new Path();
        path.moveTo(30, 30);
        path.lineTo(60, pathHeight / 2);
        path.lineTo(30, pathHeight-30);
        path.close();// 使这些点构成封闭的三角形
        return path;
    }
    /**
     * White, anti-aliased paint passed with the triangle paths to each new PathView.
     */
    private Paint getPaint(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
        paint.setColor(Color.WHITE);
        return paint;
    }
    /**
     * Converts dp to pixels, rounding to the nearest whole pixel by adding 0.5 before truncating.
     * For example, 48dp at density 1.5 is 72.5, which gives 72.
     */
    private int dip2px(float dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Handles the views that changeUI adds: a labelled button dismisses and runs its action, and
     * an arrow PathView turns the page.
     */
    @Override
    public void onClick(View v) {
        if(v instanceof CheckedTextView){
            this.dismiss();
            String text = ((CheckedTextView) v).getText().toString();
            itemClick(text);
        }else if(v instanceof PathView){
            changeUiData(v);
        }
    }

    /**
     * Time in milliseconds of the last accepted action. itemClick uses it to ignore repeat taps.
     */
    long clickTime;
    private void itemClick(String text){
        // Taps less than one second after the last accepted one are dropped. The time is recorded
        // before the empty and null checks, so a rejected tap still starts a new one-second
        // window.
        if(System.currentTimeMillis()-clickTime<1000){
            return;
        }
        clickTime = System.currentTimeMillis();
        // An empty label, or a show that has not set a message yet, does nothing.
        if(TextUtils.isEmpty(text)||message==null){
            return;
        }
        // Dispatches on the exact label text. Labels that match no case fall through with no
        // effect.
        switch (text){
            // Forward and share both go to the share manager, with mode 0 or 1; setShareManage
            // must have supplied it.
            case "转发":
                Mylog.i("===================撞飞="+message);
                LogManager.getInstance().reportFunctionPoint("消息", "转发");
                shareMessageManager.megreNewTransfer(message,0);
                break;
            case "分享":
                LogManager.getInstance().reportFunctionPoint("消息", "转发");
                shareMessageManager.megreNewTransfer(message,1);
                break;
            case "引用":
                ((ChatActivity)mContext).chatFragment.addMsgQuote(message);
                LogManager.getInstance().reportFunctionPoint("消息", "引用");
                break;
            // Switches the chat into multi-select mode, marks the pressed message as selected, and
            // replaces the list's item click handler with one that toggles selection.
            case "多选":
                LogManager.getInstance().reportFunctionPoint("消息", "多选");
                ((ChatActivity)mContext).goingSelectMore();
                message.isSelect = true;
                ((ChatActivity)mContext).chatFragment.chartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows without the selection icon are ignored. The list position is one
                        // higher than the index in mChatList, so position 1 toggles mChatList
                        // index 0, and the icon and the isSelect flag change together.
                        ImageView imageView = (ImageView) view.findViewById(com.zalralix.mylibrary.R.id.iv_item_select);
                        if(imageView!=null){
                            List<Message> mChatList = ((ChatActivity)mContext).chatFragment.mChatList;
                            if(mChatList.get(position-1).isSelect){
                                imageView.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_default);
                                ((ChatActivity)mContext).chatFragment.mChatList.get(position-1).isSelect = false;
                            }else {
                                imageView.setImageResource(com.zalralix.mylibrary.R.drawable.icon_choose_selected);
                                ((ChatActivity)mContext).chatFragment.mChatList.get(position-1).isSelect = true;
                            }
                        }
                    }
                });
                break;
            // Both labels copy the message body to the clipboard through copyMsg.
            case "复制":
            case "复制文字":
                copyMsg();
                LogManager.getInstance().reportFunctionPoint("消息", "复制");

                break;
            case "下载":
                downloadFile(message);
                break;
            // Deletes the row from the local database first, then removes the message from the
            // chat fragment.
            case "删除":
                SQLiteDBService.getInstance().deleteMessage(message);
                ((ChatActivity)mContext).chatFragment.deleteMessage(message);
                break;
            // Recall is only sent within two minutes of the message's creation time. Otherwise a
            // toast explains the limit.
            case "撤回":
                LogManager.getInstance().reportFunctionPoint("消息", "撤回");
                Long created = message.created;
                // Values below 9999999999 are read as seconds and turned into milliseconds, so 500
                // becomes 500000. Larger values are already milliseconds.
                if(created<9999999999l){//秒级时间戳
                    created = created*1000;
                }
                // 1000 * 120 = 120000 ms, which is two minutes.
                long chaoguo = 1000*120;//两分钟超过两分钟无法让其撤回
                if((created+chaoguo) > System.currentTimeMillis()){
                    recallMessage(message,0);
                }else {
                    ((ChatActivity)mContext).showToast("发送时间超过两分钟的消息，不能被撤回。");
                }
                break;
            // Loads the image at the message link, then tries to read a QR code from the bitmap. A
            // failed or cancelled load shows nothing.
            case "识别二\n维码":
                LogManager.getInstance().reportFunctionPoint("消息", "识别二维码");
                ImageLoader.getInstance().loadImage(message.link, PicOptionsUtil.getOptions(com.zalralix.mylibrary.R.drawable.default_group_icon),new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A non-empty decode result is handed to the scan handler; an empty one
                        // shows an "unreadable" toast.
                        String string = DealQRCodeUtil.readQRImage(bitmap);
                        Mylog.i("读取出来返回的==============="+string);
                        if(!TextUtils.isEmpty(string)) {//识别出了二维码内容
                            DealQRCodeUtil.dealWithScanCode(mContext,string);
                        }else {
                            ((ChatActivity)mContext).showToast("该二维码无法识别!");
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                break;
            // Opens the reminder screen with the message id, body, link, type and length; the
            // length is sent as a decimal string.
            case "备忘":
            case "备忘文字":
                String fileSize = String.valueOf(message.len);
                CommonVar.getInstance().startAddRemindActivity(mContext,message.getMsgId(),message.body,message.link,message.message_Type,fileSize,"chat");
                break;
            // Builds the favourite request from the message type. Images send the link, HTML sends
            // the html field as text, and files send a string built from the storage id and file
            // name. Plain chat messages send the message id and body, and transfers send the
            // location JSON. Online-edit documents fetch the latest version first.
            case "收藏":
            case "收藏文字":
                LogManager.getInstance().reportFunctionPoint("消息", "消息收藏");
                String senderId = message.from_uid;
                if(message.getMessageType()== MessageType.IMAGE_MSG){
                    sendCollectRequest(message.link,"image","",senderId,"");
                }else if(message.getMessageType()==MessageType.HTML){
                    sendCollectRequest(message.html,"text","",senderId,"");
                }else if(message.getMessageType()==MessageType.FILE){//type :chatting/file/image/location/text
                    if(message.link==null){
                        return;
                    }
                    String storageId = StringUtils.getStorageId(message.link);
                    if(TextUtils.isEmpty(storageId)){
                        return;
                    }
                    String collectFileStr = StringUtils.getCollectFileStr(storageId, message.filename);
                    sendCollectRequest(collectFileStr,"file","",senderId,message.filename);
                }else {
                    // With no extend type, the message is saved as a chat record keyed by its id,
                    // with the body as text and no sender.
                    if(TextUtils.isEmpty(message.extend_type)){
                        sendCollectRequest(message.getMsgId(),"chatting",message.getBody(),"","");
                    }else {
                        // Among transfers, only forwarded locations are saved; other forwarded
                        // types do nothing.
                        if(message.extend_type.equals("transfer")){
                            if("location".equals(message.msgForwardBean.item_type)){
                                sendCollectRequest(message.json_data,"location","",senderId,"");
                            }
                        }else if(message.extend_type.equals("wps_online_edit")){
                            // Online-edit files need their current storage id, so
                            // getNewVersionInfo runs with start type 0 and sends the favourite
                            // from its result.
                            WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;
                            getNewVersionInfo(wpsOnlineEditBean.fileId,wpsOnlineEditBean.fileType+"","",0);
                        }

                    }
                }
                break;
            // Prepares speech support and then lets the chat fragment run the conversion.
            case "转文字":
                CommonVar.getInstance().initXuFei();//初始化讯飞
                LogManager.getInstance().reportFunctionPoint("消息", "转文字");
                ((ChatActivity)mContext).chatFragment.dealTransform();
                break;
            // Creates a to-do from the message through addChattingTextBacklog.
            case "待办":
                LogManager.getInstance().reportFunctionPoint("消息", "待办");
                addChattingTextBacklog(message);
                break;
            // Sends the file to the shared-file screen. Plain files use their own name, and images
            // and videos take a name from the link. Online-edit documents first look up their
            // latest version, with start type 3.
            case "存到共\n享文件":
                LogManager.getInstance().reportFunctionPoint("消息", "存到共享文件");
                if(message.getMessageType()==MessageType.FILE){
                    if(message.link==null){
                        return;
                    }
                    String storageId = StringUtils.getStorageId(message.link);
                    if(TextUtils.isEmpty(storageId)){
                        return;
                    }
                    FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                    fileGroupDataBean.url = message.link;
                    fileGroupDataBean.storageId = storageId;
                    fileGroupDataBean.name = message.filename;
                    fileGroupDataBean.size = message.len;
                    // The message time is divided by 1000 to turn milliseconds into seconds.
                    fileGroupDataBean.created = message.created/1000;
                    // The extension is the text after the last "."; "report.pdf" gives "pdf". A
                    // name with no dot gives the whole name, because lastIndexOf returns -1.
                    fileGroupDataBean.ext = message.filename.substring(message.filename.lastIndexOf(".")+1);
                    fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                    // Only the storage id and the original file name go to the share screen.
                    copyFileToShare(storageId,message.filename);

                }else if(message.getMessageType()==MessageType.IMAGE_MSG||message.getMessageType()==MessageType.VIDEO_MSG){
                    String storageId = StringUtils.getStorageId(message.link);
                    if(TextUtils.isEmpty(storageId)){
                        return;
                    }
                    int startIndex = message.link.lastIndexOf("/");
                    int endIndex = message.link.indexOf("?");
                    if(startIndex!=-1&&endIndex!=-1){
                        // The name runs from after the last "/" up to the first "?":
                        // ".../abc.jpg?x=1" gives "abc.jpg". Links without a "?"
                        // do nothing.
                        String fileName = message.link.substring(startIndex+1,endIndex);
                        copyFileToShare(storageId,fileName);
                    }
                }else {
                    if(message.extend_type!=null&&message.extend_type.equals("wps_online_edit")){
                        WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;
                        getNewVersionInfo(wpsOnlineEditBean.fileId,wpsOnlineEditBean.fileType+"","",3);
                    }
                }
                break;
            // Same routing as the share case, but the result goes to saveCloud as a
            // FileGroupDataBean. Online-edit documents use start type 1.
            case "存到云端":
                LogManager.getInstance().reportFunctionPoint("消息", "存到云端");
                if(message.getMessageType()==MessageType.FILE){
                    if(message.link==null){
                        return;
                    }
                    String storageId = StringUtils.getStorageId(message.link);
                    if(TextUtils.isEmpty(storageId)){
                        return;
                    }
                    FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                    fileGroupDataBean.url = message.link;
                    fileGroupDataBean.storageId = storageId;
                    fileGroupDataBean.name = message.filename;
                    fileGroupDataBean.size = message.len;
                    fileGroupDataBean.created = message.created/1000;
                    // Extension and file type are worked out the same way as in the share case.
                    // For example, "a.tar.gz" gives "gz".
                    fileGroupDataBean.ext = message.filename.substring(message.filename.lastIndexOf(".")+1);
                    fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                    saveCloud(fileGroupDataBean);
                }else if(message.getMessageType()==MessageType.IMAGE_MSG||message.getMessageType()==MessageType.VIDEO_MSG){
                    // Unlike the share branch, this one checks for a null link before reading the
                    // storage id.
                    if(message.link==null){
                        return;
                    }
                    String storageId = StringUtils.getStorageId(message.link);
                    if(TextUtils.isEmpty(storageId)){
                        return;
                    }
                    FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                    fileGroupDataBean.url = message.link;
                    fileGroupDataBean.storageId = storageId;
                    int startIndex = message.link.lastIndexOf("/");
                    int endIndex = message.link.indexOf("?");
                    if(startIndex!=-1&&endIndex!=-1){
                        // As in the share branch, the name follows the last "/" and the extension
                        // is the text after the last ".".
                        fileGroupDataBean.name = message.link.substring(startIndex+1,endIndex);
                        fileGroupDataBean.ext = fileGroupDataBean.name.substring(fileGroupDataBean.name.lastIndexOf(".")+1);
                        fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
                        saveCloud(fileGroupDataBean);
                    }else {
                        return;
                    }
                }else {
                    if(message.extend_type!=null&&message.extend_type.equals("wps_online_edit")){
                        WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;
                        getNewVersionInfo(wpsOnlineEditBean.fileId,wpsOnlineEditBean.fileType+"","",1);
                    }
                }
                break;
            // Opens the new-task page with the message body as the title.
            case "任务":
                startAddTask();
                break;
            // Signing is only allowed when the receipt field contains the current user's uid from
            // the preference map; otherwise a toast refuses it.
            case "签收":
                LogManager.getInstance().reportFunctionPoint("消息", "签收消息");
                if(message.receipt.contains(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                    signedMessage(message.message_id);
                }else {
                    ((ChatActivity)mContext).showToast("本人无法签收");
                }
                break;
            // Only online-edit documents can be pinned; the activity receives their file id.
            case "置顶文件":
                if(message.extend_type.equals("wps_online_edit")){
                    WpsOnlineEditBean wpsOnlineEditBean = (WpsOnlineEditBean) message.mIExtendTpye;
                    ((ChatActivity) mContext).setTopGroupFile(wpsOnlineEditBean.fileId);
                }
                break;
            // Images and files send their link with the query string removed as a url parameter to
            // the invoice page. For example, ".../a.pdf?t=1" becomes "#/?url=.../a.pdf".
            // Online-edit documents use start type 2 to get their url first.
            case "识别发票":
                LogManager.getInstance().reportFunctionPoint("消息", "识别发票");
                String url = "";
                if(message.getMessageType()== MessageType.FILE){
                    url = message.link;
                    // Everything from the first "?" onward is removed, so only the path is passed
                    // to the page.
                    if(url.contains("?")){
                        int indexOf = url.indexOf("?");
                        url = url.substring(0,indexOf);
                    }
                    String file = "#/?url="+url;
                    Intent intent1 = CommonVar.getInstance().startHtmlPage((Activity) mContext, "/reimburse.html"+file, "发票识别", "/reimburse.html",0);
                    mContext.startActivity(intent1);
                }else if(message.getMessageType()== MessageType.IMAGE_MSG){
                    url = message.link;
                    if(url.contains("?")){
                        int indexOf = url.indexOf("?");
                        url = url.substring(0,indexOf);
                    }
                    String file = "#/?url="+url;
                    Intent intent1 = CommonVar.getInstance().startHtmlPage((Activity) mContext, "/reimburse.html"+file, "发票识别", "/reimburse.html",0);
                    mContext.startActivity(intent1);
                }else if("wps_online_edit".equals(message.extend_type)){
                    WpsOnlineEditBean extendBean = (WpsOnlineEditBean) message.mIExtendTpye;
                    getNewVersionInfo(extendBean.fileId,extendBean.fileType+"","",2);
                }
                break;
        }
    }
    /**
     * True while a download started here is running. The listener callbacks clear it, and so does
     * an addTask result of -1.
     */
    boolean isDown;
    /**下载文件 */
    private void downloadFile(final Message message) {
        // If the message already has a local file, nothing is downloaded. A copy inside the app's
        // package path is first copied to the public default folder, then the database row and the
        // message are updated to that copy.
        if(!TextUtils.isEmpty(message.link_location)&&new File(message.link_location).exists()){
            if(message.link_location.contains(CommonVar.getInstance().getContext().getPackageName()+"")){
                //存到公共的目录下
                String fileName = StringUtils.getFileName(message.link);
                String filePath = FileUtils.getFileDefaultPath()+"/"+fileName;
                boolean copyFile = FileUtils.copyFile(message.link_location,filePath);
                if(copyFile){
                    // The database row is matched by link. The in-memory message is updated too,
                    // so the next download tap finds the public copy.
                    SQLiteDBService.getInstance().upDateChatMessageLinkLocation(message.link,filePath);
                    message.link_location = filePath;
                    // The media scan broadcast lets the gallery and other apps see the new file.
                    CommonVar.getInstance().getContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(filePath))));

                }
            }
            // "Saved" is shown even if the copy failed, because the file already exists in either
            // place.
            ToastUtils.showDownToast(CommonVar.getInstance().getContext(),"保存成功",60);
            return;
        }else {
            // A second tap while a download is running only shows a "downloading" toast.
            if(isDown){
                ToastUtils.showDownToast(CommonVar.getInstance().getContext(),"下载中",60);
                return;
            }
            isDown = true;
        }
        final String link = message.link;
        String fileStorageId = StringUtils.getStorageId(link);
        final String fileName = StringUtils.getFileName(link);
        // Registers a listener for all download tasks. Only stop, error and success do anything:
        // each clears isDown, and success also saves the new local path to the database and the
        // message and triggers a media scan.
        DownLoadManager.getInstance().setAllTaskListener(new DownLoadListener() {
            @Override
            public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {

            }

            @Override
            public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isUpdate) {

            }

            @Override
            public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isUpdate) {
                isDown = false;
            }

            @Override
            public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                isDown = false;
            }

            @Override
            public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                isDown = false;
                SQLiteDBService.getInstance().upDateChatMessageLinkLocation(sqlDownLoadInfo.url,sqlDownLoadInfo.filePath);
                message.link_location = sqlDownLoadInfo.filePath;
                CommonVar.getInstance().getContext().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(sqlDownLoadInfo.filePath)))

                );
                ToastUtils.showDownToast(CommonVar.getInstance().getContext(),"保存成功",60);
            }
        });
        // A result of -1 is treated as already downloaded: the existing path is looked up by
        // storage id and file name and stored on the message, with no callback.
        int rseult = DownLoadManager.getInstance().addTask(fileStorageId, link, fileName);
        if(rseult==-1){
            isDown = false;
            message.link_location = DownLoadManager.getInstance().textFileIsDownload(fileStorageId, fileName);
            ToastUtils.showDownToast(CommonVar.getInstance().getContext(),"保存成功",60);
        }
    }

    /**添加任务 */
    private void startAddTask(){
        // The organisation id from preferences is sent as the task's directory id; it is empty if
        // not set.
        String topId = PreferenceUtils.getInstance(mContext).getString("org_id","");
        StringBuilder url = new StringBuilder();
        // The message body is URL-encoded as the task title, while the ids in the route are fixed
        // at 0.
        url.append("/mission.html#/pages/newTask/newTask?topId=0&groupId="+"0&taskClass=0"+"&title="+
                URLEncoder.encode(message.body));
        // Sets the activity's isStartTask flag. Only group chats (chat_type 1) add the group id
        // and encoded name.
        if(mContext instanceof ChatActivity){
            ((ChatActivity)mContext).isStartTask = true;
            if(((ChatActivity)mContext).chat_type==1){
                url.append("&qunId="+((ChatActivity)mContext).toGroup.getId()+"&qunName="+
                        URLEncoder.encode(((ChatActivity)mContext).toGroup.getName()));
            }
        }
        Intent intentAdd = CommonVar.getInstance().startHtmlPage((Activity) mContext,url.toString(), "创建任务", "", 3);
        intentAdd.putExtra("dir_id",topId);
        // The activity's current group and subject are passed as JSON. This cast to ChatActivity
        // is outside the instanceof check above.
        intentAdd.putExtra("StorageJsonData",((ChatActivity)mContext).getCurrentGroupAndSubject());
        mContext.startActivity(intentAdd);
    }

    /**存到共享文件 */
    private void copyFileToShare(String fileStorageId,String fileName){
        // Without a storage id the share screen is not opened; a toast says the file cannot be
        // shared.
        if(TextUtils.isEmpty(fileStorageId)){
            ToastUtils.showDownToast(mContext,"文件异常，无法分享",60);
            return;
        }
        // Intent type 5 is passed to the shared-file screen together with the storage id and file
        // name.
        Intent intentShare = new Intent(mContext, SharedRemoveActivity.class);
        intentShare.putExtra("storageId",fileStorageId);
        intentShare.putExtra("fileName",fileName);
        intentShare.putExtra("intentType", 5);
        mContext.startActivity(intentShare);
    }
    /**撤回消息 */
    private void recallMessage(final Message message,int isCreator){
        // Every call from itemClick passes isCreator 0. The request body is built from the
        // context, the message and this flag.
        RequestBody body = NetJsonParameterUtils.reCallMessage(mContext,message,isCreator);
        // Runs on an IO thread and delivers on the main thread. The subscription is added to
        // mRxManager so it belongs to this popup.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().recallMessage(body).compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError",e);
            }

            @Override
            public void onNext(BaseBean<String> baseBeanBaseBean) {
                // Only failures produce a response here. Any result other than 1 shows the server
                // error through whichever activity type the context is.
                if(baseBeanBaseBean.result!=1){
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }else if(mContext instanceof ChatActivity){
                        ((ChatActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }
                }
            }
        }));
    }
    /**签收消息 */
    private void signedMessage(final String messageId){
        // The message is captured when the request starts, so a later show with another message
        // does not change which message gets marked as signed.
        final Message signMessage = message;
        // Only the message id is sent.
        RequestBody body = NetJsonParameterUtils.signed(mContext,messageId);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().signed(body).compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError",e);
            }

            @Override
            public void onNext(BaseBean<String> baseBeanBaseBean) {
                // On success the message is marked done in memory, the list is redrawn, the flag
                // is saved, and the unsigned counter drops by one.
                if(baseBeanBaseBean.result==1){
                    ((ChatActivity)mContext).showToast("签收成功");
                    signMessage.sign_flag = "done";
                    ((ChatActivity)mContext).chatFragment.mChatAdapter.notifyDataSetChanged();
                    SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageId,"done");
                    ((ChatActivity)mContext).chatMessageSignedNum = ((ChatActivity)mContext).chatMessageSignedNum - 1;
                    // The "unsigned messages" banner shows the remaining count, and is hidden when
                    // it reaches zero or below.
                    if (((ChatActivity)mContext).chatMessageSignedNum > 0) {
                        ((ChatActivity)mContext).tv_not_signed.setVisibility(View.VISIBLE);
                        ((ChatActivity)mContext).tv_not_signed.setText("你有" + ((ChatActivity)mContext).chatMessageSignedNum
                                + "条消息未签收");
                    } else {
                        ((ChatActivity)mContext).tv_not_signed.setVisibility(View.GONE);
                    }
                }else {
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }else if(mContext instanceof ChatActivity){
                        ((ChatActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }
                    // When the server reports the message as already signed, the local state is
                    // brought up to date and no new signing is made.
                    if(!TextUtils.isEmpty(baseBeanBaseBean.error.msg)&&"你已经签收过了".equals(baseBeanBaseBean.error.msg)){
                        SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageId,"done");
                        // The counter only drops if the local flag was not already done. This
                        // keeps one message from lowering the count twice.
                        if(!"done".equals(signMessage.sign_flag)){
                            ((ChatActivity)mContext).chatMessageSignedNum = ((ChatActivity)mContext).chatMessageSignedNum - 1;
                            signMessage.sign_flag = "done";
                            ((ChatActivity)mContext).chatFragment.mChatAdapter.notifyDataSetChanged();
                        }
                        if (((ChatActivity)mContext).chatMessageSignedNum > 0) {
                            ((ChatActivity)mContext).tv_not_signed.setVisibility(View.VISIBLE);
                            ((ChatActivity)mContext).tv_not_signed.setText("你有" + ((ChatActivity)mContext).chatMessageSignedNum
                                    + "条消息未签收");
                        } else {
                            ((ChatActivity)mContext).tv_not_signed.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }));
    }

    /**保存到云端 */
    private void saveCloud(FileGroupDataBean fileBean){
        // Wraps the single file in a list, the form the move-file screen expects, and opens it in
        // mode 3.
        ArrayList<FileGroupDataBean> list = new ArrayList<>();
        list.add(fileBean);
        // It is started from the chat fragment with request code 103, so the result goes to that
        // fragment.
        Intent intent = new Intent(mContext, ActGroupMoveFile.class);
        intent.putExtra("type",3);
        intent.putExtra("fileBeans",list);
        ((ChatActivity)mContext).chatFragment.startActivityForResult(intent,103);
    }

    /**复制消息 */
    private void copyMsg() {
        // Copies the message body as plain text with no label; if the clipboard service is
        // unavailable, nothing happens.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData clip = ClipData.newPlainText(null, message.body);
            cmb.setPrimaryClip(clip);
        }
    }

    /**获得新版本的文件下载链接 */
    private void getNewVersionInfo(String fileId,String fileType,String version,final int startType){
        // Asks the server for the latest version of an online-edit file, with an empty version
        // string from every caller. startType chooses the next step: 0 favourite, 1 save to cloud,
        // 2 invoice recognition, 3 share.
        RequestBody body = NetJsonParameterUtils.getNewVersionInfo(mContext,fileId,fileType,version);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getNewVersionInfo(body).compose(RxSchedulerHelper.<BaseBean<WpsNewFileBean>>io_main()).subscribe(new Subscriber<BaseBean<WpsNewFileBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError",e);
            }

            @Override
            public void onNext(BaseBean<WpsNewFileBean> wpsNewFileBeanBaseBean) {
                // The storage id and file name of the latest version replace the message's own
                // data for every start type.
                if(wpsNewFileBeanBaseBean.result==1){
                    String storageId = wpsNewFileBeanBaseBean.data.fileInfo.fileStorageId;
                    String filename = wpsNewFileBeanBaseBean.data.fileInfo.fileName;
                    // Favourites the file with the file's creator as the sender.
                    if(startType==0){
                        String collectFileStr = StringUtils.getCollectFileStr(storageId, filename);
                        sendCollectRequest(collectFileStr,"file","",wpsNewFileBeanBaseBean.data.fileInfo.creator+"",filename);
                    }else if(startType==1){
                        FileGroupDataBean fileBean = new FileGroupDataBean();
                        fileBean.storageId = storageId;
                        fileBean.name = filename;
                        fileBean.ext = wpsNewFileBeanBaseBean.data.fileInfo.fileExt;
                        fileBean.url = wpsNewFileBeanBaseBean.data.fileInfo.url;
                        fileBean.size = Long.parseLong(wpsNewFileBeanBaseBean.data.fileInfo.size);
                        saveCloud(fileBean);
                    }else if(startType==2){
                        String url = wpsNewFileBeanBaseBean.data.fileInfo.url;
                        if(url.contains("?")){
                            int indexOf = url.indexOf("?");
                            url = url.substring(0,indexOf);
                        }
                        String file = "#/?url="+url;
                        Intent intent1 = CommonVar.getInstance().startHtmlPage((Activity) mContext, "/reimburse.html"+file, "发票识别", "/reimburse.html",0);
                        mContext.startActivity(intent1);
                    }else if(startType==3){
                        copyFileToShare(storageId,filename);
                    }
                }else{
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity)mContext).setErrorToast(wpsNewFileBeanBaseBean);
                    }else if(mContext instanceof ChatActivity){
                        ((ChatActivity)mContext).setErrorToast(wpsNewFileBeanBaseBean);
                    }
                }
            }
        }));
    }
    /**收藏,字段含义:
     type:chatting/file/image/location/text
     content_id:消息id或收藏的内容
     text_content：文字
     to:发给谁(可选)
     file_name:文件名(可选) */
    private void sendCollectRequest(String content_id,String collectType,String text_content,String to,String file_name){
        // The empty string is passed to the request builder between the text and the recipient.
        // Each caller leaves one or more of to, text_content and file_name empty.
        RequestBody body = NetJsonParameterUtils.collect(mContext,collectType,content_id,text_content,"",to,file_name);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(body).compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError",e);
            }

            @Override
            public void onNext(BaseBean<String> baseBeanBaseBean) {
                // Result 1 shows a "saved to favourites" toast; anything else shows the server
                // error.
                if(baseBeanBaseBean.result==1){
                    ToastUtils.showDownToast(mContext,"收藏成功",60);
                }else{
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }else if(mContext instanceof ChatActivity){
                        ((ChatActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }
                }
            }
        }));
    }

    /**切换菜单项 */
    private void changeUiData(View view) {
        // A tag of "next" moves forward one page. Any other tag, including "top" on the back
        // arrow, moves back one page.
        Object tag = view.getTag();
        if (tag != null && tag.equals("next")) {
            position++;
        } else {
            position--;
        }
        changeUI();
        //重新绘制控件，根据当前菜单位置的数据，重新设置
    }

    private void changeUI() {
        // The current size is kept and applied to the rebuilt container, so changing page does not
        // resize the popup.
        int width = ll_popuwindow.getWidth();
        int height = ll_popuwindow.getHeight();
        ll_popuwindow.removeAllViews();
        LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(width, height);
        ll_popuwindow.setLayoutParams(paramsContent);
        // Reads the current page's entries; position must be a valid index into options.
        List<OptionPopuMenu> menuList = options.get(position);
        for (int i = 0; i < menuList.size(); i++) {
            // Pages after the first start with a back arrow and a divider before the first label.
            if (i == 0 && position != 0) {
                PathView pathViewLeft = new PathView(mContext, getBackPath(), getPaint());
                pathViewLeft.setTag("top");
                pathViewLeft.setBackground(mContext.getResources().getDrawable(R.drawable.btn_item_left_selector));
                pathViewLeft.setLayoutParams(new LinearLayout.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
                ll_popuwindow.addView(pathViewLeft);
                pathViewLeft.setOnClickListener(this);
                addViewLine();
            }
            TextView tvBtn;
            // Label views are cached on each entry in itemView, so moving back to a page reuses
            // the same TextViews.
            if (menuList.get(i).itemView != null) {
                tvBtn = menuList.get(i).itemView;
            } else {
                tvBtn = (TextView) View.inflate(mContext, R.layout.item_popu_view, null);
                menuList.get(i).itemView = tvBtn;
            }
            //设置item的背景
            if (i == 0 && position == 0) {
                // The first label of the first page gets the left-edge background. The last label
                // gets the right-edge background only on the last page, because earlier pages end
                // with the next arrow. All other labels use the default background.
                tvBtn.setBackgroundResource(R.drawable.btn_item_left_selector);
            } else if (i == menuList.size() - 1) {//最后一项
                if ((options.size() - 1) != position) {
                    tvBtn.setBackgroundResource(R.drawable.btn_item_defualt_selector);
                } else {
                    tvBtn.setBackgroundResource(R.drawable.btn_item_right_selector);
                }
            } else {
                tvBtn.setBackgroundResource(R.drawable.btn_item_defualt_selector);
            }
            LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            // Width is shared by weight, the label length plus 2. A two-character label gets 4 and
            // a four-character label gets 6, so longer labels get wider cells.
            paramsBtn.weight = menuList.get(i).name.length() + 2;
            tvBtn.setLayoutParams(paramsBtn);
            ll_popuwindow.addView(tvBtn);
            tvBtn.setText(menuList.get(i).name);
            tvBtn.setOnClickListener(this);
            // A one-pixel divider goes between labels, but not after the last one.
            if (i != menuList.size() - 1) {
                addViewLine();
            }
            // Every page but the last ends with a divider and the next arrow, which is 80 pixels
            // wide.
            if (i == menuList.size() - 1 && position < (options.size() - 1)) {
                addViewLine();
                PathView pathViewLeft2 = new PathView(mContext, getNextPath(), getPaint());
                pathViewLeft2.setTag("next");
                pathViewLeft2.setBackgroundResource(R.drawable.btn_item_right_selector);
                pathViewLeft2.setLayoutParams(new LinearLayout.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
                ll_popuwindow.addView(pathViewLeft2);
                pathViewLeft2.setOnClickListener(this);
            }
        }
    }
    private void addViewLine() {
        // Adds a vertical divider one pixel wide that fills the row height.
        View view = new View(mContext);
        view.setBackground(mContext.getResources().getDrawable(R.color.popu_view_line));
        view.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        ll_popuwindow.addView(view);
    }

    /**
     * Supplies the manager that the forward and share actions call.
     */
    public void setShareManage(ShareMessageManager shareManage){
        shareMessageManager = shareManage;
    }
    /**发送待办 */
    private void addChattingTextBacklog(Message message){
        // The to-do's extend content is a JSON object of the message's sender, receiver, group,
        // subject and message ids.
        JSONObject json = new JSONObject();
        String text_content = "";
        int type = 2;
        // A JSONException is only printed, so any fields added before the failure are still sent.
        try {
            json.put("fromUid",message.from_uid);
            json.put("toUid",message.to_uid);
            json.put("gid",message.gid);
            json.put("subjectId",message.themeId);
            json.put("messageId",message.message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Image messages send their link with type 3. All other messages send the body with type
        // 2.
        if(message.getMessageType()==MessageType.IMAGE_MSG){
            text_content = message.link;
            type = 3;
        }else {
            text_content = message.body;
        }
        String extendContent = json.toString();
        RequestBody body = NetJsonParameterUtils.addChattingTextBacklog(mContext,text_content,extendContent,type);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addChattingTextBacklog(body).compose(RxSchedulerHelper.<BaseBean<Object>>io_main()).subscribe(new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("addChattingTextBacklog", "onError",e);
            }

            @Override
            public void onNext(BaseBean<Object> baseBeanBaseBean) {
                // On success a to-do-added broadcast is sent so other screens can refresh, then a
                // toast confirms. Failures show the server error.
                if(baseBeanBaseBean.result==1){
                    Intent intentProvider = new Intent();
                    intentProvider.setAction(ConstantReceiver.ADD_TODO);//添加待办
                    mContext.sendBroadcast(intentProvider);
                    ToastUtils.showDownToast(mContext,"添加成功",60);
                }else {
                    if(mContext instanceof BaseActivity){
                        ((BaseActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }else if(mContext instanceof ChatActivity){
                        ((ChatActivity)mContext).setErrorToast(baseBeanBaseBean);
                    }
                }
            }
        }));
    }
}
