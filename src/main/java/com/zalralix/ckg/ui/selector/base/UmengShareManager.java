/*
 * Sends a share of a link, text, image, video or stored file to a chosen platform through the
 * Umeng ShareAction API, reporting results to the UMShareListener given at construction. init
 * copies a BaseShareBean into fields and must run before sharePlatform, which picks a path from
 * share_type. File shares need the network first. An online-edit document goes through
 * getNewVersionInfo to find its current storage id. Both it and plain file links end in
 * generateOutsideFileUrl, which asks the server for an outside URL and shares it as a web card.
 * Requests are registered with mRxManager, and RxSchedulerHelper.io_main delivers their results on
 * the main thread.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.ShareOtherAppBean;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.bean.home.ForwardBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.map.MapUtil;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.imlibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import rx.Subscriber;

public class UmengShareManager {
    BaseShareBean baseShareBean;
    private int share_type = 0; // 分享类型  0-分享链接，1-分享文字，2-分享图片，3-分享视频，4-分享WPS文件  5转发
    private Activity activity;
    private RxManager mRxManager;
    private UMShareListener mShareListener;
    private String imageurl;
    /**
     * Target of link, image and video shares. shareImage cuts any query string off this field
     * itself, so the shortened value stays for later calls.
     */
    private String link_url;
    private String title;
    private String description;
    private boolean isShareFile = false;
    /**
     * Fallback thumbnail for link and video shares. When imageurl is empty this value is copied
     * into imageurl, so later shares from this instance keep using it.
     */
    private String defaultImg = HttpUrls.CKGBaseImUrl + "assets/home/images/default/share.png";
    private boolean isChatMsg = false;
    private boolean showMore = true;
    ForwardBean forwardBean;

    public UmengShareManager(Activity activity, RxManager mRxManager, UMShareListener mShareListener) {
        this.activity = activity;
        this.mRxManager = mRxManager;
        this.mShareListener = mShareListener;
    }

    /**
     * Keeps a reference to the bean as well as copies of its values. generateOutsideFileUrl reads
     * fileId and fileType from it, and getNewVersionInfo writes the new storageId back into it, so
     * the caller's bean is changed.
     */
    public void init(BaseShareBean baseShareBean) {
        imageurl = baseShareBean.shareImage;
        link_url = baseShareBean.targetUrl;
        title = baseShareBean.title;
        description = baseShareBean.description;
        isShareFile = baseShareBean.isFile;
        showMore = baseShareBean.showMore;
        isChatMsg = baseShareBean.isChatMsg;
        share_type = baseShareBean.share_type;
        forwardBean = baseShareBean.forwardBean;
        this.baseShareBean = baseShareBean;
    }

    /**
     * A share_type outside 0 to 5 does nothing, and no listener callback is made. Type 0 with
     * isFile set on the bean goes to the server for a URL before sharing, so its result arrives
     * asynchronously. Type 5 is shared as a plain link.
     */
    public void sharePlatform(SHARE_MEDIA share_media) throws Exception {
        if (share_type == 0) { //分享链接
            if (baseShareBean != null && baseShareBean.isFile) {
                generateOutsideFileUrl(baseShareBean.storageId, baseShareBean.title, share_media);
            } else {
                shareLink(share_media);
            }
        } else if (share_type == 1) { // 分享文字
            shareText(share_media);
        } else if (share_type == 2) { // 分享图片
            shareImage(share_media);
        } else if (share_type == 3) { //分享视频
            shareVideo(share_media);
        } else if (share_type == 4) { //分享WPS文件
            shareWps(share_media);
        } else if (share_type == 5) {//分享转发文件
            shareLink(share_media);
        }
    }

    /**
     * 分享链接
     *
     * @param share_media
     */
    private void shareLink(SHARE_MEDIA share_media) {
        Mylog.i("1111111111 link_url == " + link_url + "description == " + description + "title == " + title + "imageurl == " + imageurl);
        UMWeb web = new UMWeb(link_url);
        web.setTitle(title);//标题
        // File links take their thumbnail from FileUtils.getFileResuress given the title, so the
        // title is expected to be the file name. Other links use imageurl or the default image.
        if (!isShareFile) {
            if (TextUtils.isEmpty(imageurl))
                imageurl = defaultImg;
            web.setThumb(new UMImage(activity, imageurl));  //缩略图
        } else {
            web.setThumb(new UMImage(activity, FileUtils.getFileResuress(title)));  //缩略图
        }
        web.setDescription(description);//描述
        new ShareAction(activity).withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();
    }


    private void shareText(SHARE_MEDIA share_media) {
        // Text to QQ skips ShareAction and launches the app through shareQQ, so mShareListener
        // gets no callback on that path.
        if (share_media.equals(SHARE_MEDIA.QQ)) {
            shareQQ(title);
        } else {
            new ShareAction(activity)
                    .withText(title)
                    .setPlatform(share_media)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    private void shareImage(SHARE_MEDIA share_media) {
        Mylog.i("1111111111 shareImage link_url == " + link_url);
        // Drops the query part before the image is loaded, e.g. a.png?w=100 becomes a.png. The
        // field itself is overwritten.
        if (link_url.contains("?"))
            link_url = link_url.substring(0, link_url.indexOf("?"));
        UMImage image = new UMImage(activity, link_url);//网络图片
        // The launcher icon, not the shared image, serves as the thumbnail.
        image.setThumb(new UMImage(activity, R.drawable.ic_launcher));
        new ShareAction(activity).withMedia(image)
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();
    }

    private void shareVideo(SHARE_MEDIA share_media) {
        Mylog.i("1111111111 shareVideo link_url == " + link_url);
        UMVideo video = new UMVideo(link_url);
        if (TextUtils.isEmpty(imageurl))
            imageurl = defaultImg;
        video.setTitle(title);  //视频的标题
        video.setDescription(description); //视频的描述
        video.setThumb(new UMImage(activity, imageurl));  //视频的缩略图
        new ShareAction(activity).withMedia(video)
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * 分享 WPS 仅限于单选分享
     *
     * @param share_media
     */
    private void shareWps(SHARE_MEDIA share_media) {

        // Only the first forwarded message is used, and it must be a Message carrying a
        // WpsOnlineEditBean, or the cast fails.
        WpsOnlineEditBean mIExtendTpye = (WpsOnlineEditBean) BaseSelectedManager.getInstance().getForward_msgs().get(0).mIExtendTpye;
        // The file type is passed in string form as the docId argument, and the date argument is
        // empty.
        getNewVersionInfo(mIExtendTpye.fileId, mIExtendTpye.fileType + "", "", mIExtendTpye.fileName, share_media);
    }


    //文本格式分享 到QQ
    public void shareQQ(String content) {
        // An explicit ACTION_SEND intent is sent to the JumpActivity of the QQ package only when
        // that package is installed. Otherwise the activity must be a BaseActivity for the toast
        // cast to work.
        if (MapUtil.isInstalled("com.tencent.mobileqq", activity)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
            // The calling activity is closed right after QQ is launched.
            activity.finish();
        } else {
            ((BaseActivity) activity).showToast("您需要安装QQ");
        }
    }

    /**
     * 获取WPS 文件新版本的信息
     *
     * @param fileId
     * @param docId
     * @param date
     * @param fileName
     */
    private void getNewVersionInfo(final String fileId, final String docId, String date, String fileName, final SHARE_MEDIA share_media) {
        final String TAG = "CloudFileActivity";
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getNewVersionInfo(NetJsonParameterUtils.getNewVersionInfo(activity, fileId, docId, date))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<WpsNewFileBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and passed on to mShareListener.
                        Log.e(TAG, "onError", e);
                        if (mShareListener != null) mShareListener.onError(share_media, e);
                    }

                    @Override
                    public void onNext(BaseBean<WpsNewFileBean> baseBean) {
                        // A result of 1 means success. The new storageId is stored in the bean,
                        // and the share continues with generateOutsideFileUrl using the server's
                        // file name. Any other result shows an error toast, and no listener
                        // callback is made.
                        if (baseBean.result == 1) {
                            baseShareBean.storageId = baseBean.data.fileInfo.fileStorageId;
                            generateOutsideFileUrl(baseBean.data.fileInfo.fileStorageId, baseBean.data.fileInfo.fileName, share_media);
                        } else {
                            ((BaseActivity) activity).setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Posts the storage id and file name together with fileId and fileType from baseShareBean, so
     * init must have run. On success the returned relative url is joined to HttpUrls.CKGBaseImUrl
     * and shared as a web card. The card title and thumbnail come from the title field, not from
     * fileName.
     */
    private void generateOutsideFileUrl(String storageId, String fileName, final SHARE_MEDIA share_media) {
        final String TAG = "generateOutsideFileUrl";
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .generateOutsideFileUrl(NetJsonParameterUtils.generateOutsideFileUrl(activity, storageId, fileName, baseShareBean.fileId, baseShareBean.fileType))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShareOtherAppBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError", e);
                        if (mShareListener != null) mShareListener.onError(share_media, e);
                    }

                    @Override
                    public void onNext(BaseBean<ShareOtherAppBean> baseBean) {
                        if (baseBean.result == 1) {
                            UMWeb web = new UMWeb(HttpUrls.CKGBaseImUrl + baseBean.data.url);
                            web.setTitle(title);//标题
                            web.setThumb(new UMImage(activity, FileUtils.getFileResuress(title)));  //缩略图
                            web.setDescription(description);//描述
                            new ShareAction(activity).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        } else {
                            ((BaseActivity) activity).setErrorToast(baseBean);
                        }
                    }
                }));
    }
}
