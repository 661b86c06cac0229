/*
 * Turns a tap on a rich chat message into navigation: a native screen, an HTML page, a web view,
 * or an external browser. startActivity(ExtraMsgBean) is the entry point. For "other_application"
 * extras it calls getH5Version, which fetches app version data; on success getNewAuthCode fetches
 * an auth code, appends token or authCode query values to the link URL, and goWebViewAct opens it
 * according to the server's redirectType. All other messages are dispatched on link_type: "native"
 * goes to startNative, which switches on link_url names, "h5" opens an HTML page with a leading
 * slash, and other types open the raw URL. The network steps are asynchronous and only log errors,
 * so a failed request leaves the tap without visible effect.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AuthCodeBean;
import com.quadevo.common.bean.VersionBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.LinkMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.MsgExtraBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.redpacket.RedEnvelopeDetailsActivity;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * Static helpers only; no fields or shared state.
 */
public class ExtraMsgUtil {

    // 链接文本
    public static void startActivity(Context mContext, LinkMsgBean linkMsgBean) {
        // An empty link_type does nothing. "native" calls startNative with no extra bean, so
        // native targets that need extra data return early. "h5" normalises the path to one
        // leading slash, for example "news/1" becomes "/news/1", and passes 0 as the last
        // argument. Any other non-empty type passes link_url unchanged with 5.
        if (!TextUtil.isEmpty(linkMsgBean.link_type)) {

            if ("native".equals(linkMsgBean.link_type)) {
//                        原生
                startNative(mContext, null,linkMsgBean);
            } else if ("h5".equals(linkMsgBean.link_type)) {
//                内嵌
                StringBuilder builder = new StringBuilder();
                if (linkMsgBean.link_url.startsWith("/")) {
                    builder.append(linkMsgBean.link_url);
                } else {
                    builder.append("/" + linkMsgBean.link_url);
                }
                mContext.startActivity(CommonVar.getInstance().startHtmlPage((Activity) mContext,builder.toString(), linkMsgBean.link_btn, "", 0));
            } else {
                mContext.startActivity(CommonVar.getInstance().startHtmlPage((Activity) mContext,linkMsgBean.link_url, linkMsgBean.link_btn, "", 5));
            }

        }
    }

    //链接文本
    public static void startActivity(Context mContext, ExtraMsgBean extraMsgBean) {
        // Apps of type "other_application" are opened only after two server round trips, so this
        // returns at once and navigation happens later in the callbacks.
        if (extraMsgBean.msg_extra != null) {
            if ("other_application".equals(extraMsgBean.msg_extra.extra_type)) {

                getH5Version(mContext, extraMsgBean);

                return;
            }
        }
        // msg_link must be non-null from here on, because link_type is read without a check.
        LinkMsgBean msg_link = extraMsgBean.msg_link;
        if (!TextUtil.isEmpty(msg_link.link_type)) {

            if ("native".equals(msg_link.link_type)) {
//                        原生
                startNative(mContext, extraMsgBean,msg_link);
            } else if ("h5".equals(msg_link.link_type)) {
//                内嵌
                StringBuilder builder = new StringBuilder();
                if (msg_link.link_url.startsWith("/")) {
                    builder.append(msg_link.link_url);
                } else {
                    builder.append("/" + msg_link.link_url);
                }

                // When extra data is present, its dir_id goes along with the h5 page intent.
                Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext,builder.toString(), msg_link.link_btn, "", 0);
                if (extraMsgBean.msg_extra != null && extraMsgBean.msg_extra.extra_data != null) {
                    intent.putExtra("dir_id", extraMsgBean.msg_extra.extra_data.dir_id);
                }
                mContext.startActivity(intent);
            } else if (!TextUtil.isEmpty(msg_link.link_type)) {

                if ("native".equals(msg_link.link_type)) {
//                        原生
                    startNative(mContext, null,msg_link);
                } else if ("h5".equals(msg_link.link_type)) {
//                内嵌
                    StringBuilder builder = new StringBuilder();
                    if (msg_link.link_url.startsWith("/")) {
                        builder.append(msg_link.link_url);
                    } else {
                        builder.append("/" + msg_link.link_url);
                    }

                    mContext.startActivity(CommonVar.getInstance().startHtmlPage((Activity) mContext,builder.toString(), msg_link.link_btn, "", 0));
                } else {
                    // Non-empty types other than native and h5 open link_url through
                    // startWebViewAct, with dir_id attached when extra data exists. The
                    // LinkMsgBean overload instead uses startHtmlPage with 5 for these types.
                    Intent intent = CommonVar.getInstance().startWebViewAct(mContext,msg_link.link_url);
                    if (extraMsgBean.msg_extra != null && extraMsgBean.msg_extra.extra_data != null) {
                        intent.putExtra("dir_id", extraMsgBean.msg_extra.extra_data.dir_id);
                    }
                    mContext.startActivity(intent);
                }

            } else {
                startActivity(mContext, msg_link);
            }


        }

    }

    /**
     * Falls back to the bean's own msg_link when no link is passed. It returns quietly if both are
     * null or link_url is empty, and does nothing for a link_url it does not name.
     */
    public static void startNative(Context mContext, ExtraMsgBean extraMsgBean, LinkMsgBean linkMsgBean) {
        if (linkMsgBean == null) {
            if (extraMsgBean == null) {
                return;
            }
            linkMsgBean = extraMsgBean.msg_link;
        }
        if (TextUtils.isEmpty(linkMsgBean.link_url)) {
            return;
        }

        if ("PublishDetail".equals(linkMsgBean.link_url)) {// 发布详情
            // Reached with a null extra bean from the LinkMsgBean overload, and in that case no
            // screen opens.
            if (extraMsgBean == null) {
                return;
            }
            // cid is preferred and company_id is used when cid is null or empty. For example, cid
            // "" and company_id "7" give "7". msg_extra and extra_data are assumed non-null.
            String releaseCompanyId=!TextUtils.isEmpty(extraMsgBean.msg_extra.extra_data.cid)?extraMsgBean.msg_extra.extra_data.cid:extraMsgBean.msg_extra.extra_data.company_id;
            CommonVar.getInstance().startAppReleaseDetail(mContext,extraMsgBean.msg_extra.extra_data.pid,releaseCompanyId);
        }else if("wps_file_update".equals(linkMsgBean.link_url)){
            if (extraMsgBean == null) {
                return;
            }
            // The file history screen receives the file id and type, with is_power fixed to false.
            MsgExtraBean.ExtraBean extra_data = extraMsgBean.msg_extra.extra_data;
            Intent intent = new Intent(mContext, FileHistoryActivity.class);
            intent.putExtra("id", extra_data.fileId);
            intent.putExtra("type",extra_data.fileType);
            intent.putExtra("is_power",false);
            mContext.startActivity(intent);
        } else if ("matter".equals(linkMsgBean.link_url)) {// 事项

                String link_param = linkMsgBean.link_param;
                // Shows a toast only; no screen is opened for this target.
                ToastUtils.showTextToast(mContext,"事项功能已停止服务",true,60);

        } else if (linkMsgBean.link_url.equals("file")) {// 云存储首页
            mContext.startActivity(new Intent(mContext, MyFileActivity.class));
        } else if (linkMsgBean.link_url.equals("memo")) {// 事务记事
            mContext.startActivity(new Intent(mContext, RemindMemoActivityNew.class));
        } else if (linkMsgBean.link_url.equals("eleTransferInfo")) {// 快递柜
            // 不做处理
        } else if ("elePayforRecord".equals(linkMsgBean.link_url)) {// 快递柜托运记录
            ToastUtils.showDownToast(mContext, "暂停服务", 60);
        } else if ("introduction".equals(linkMsgBean.link_url)) {// 功能介绍
            CommonVar.getInstance().startFunctionActivity(mContext);
        } else if ("packet_detail".equals(linkMsgBean.link_url)) {// 红包详情
            // link_param is passed through unchanged as the packet id.
            Intent intent = new Intent(mContext, RedEnvelopeDetailsActivity.class);
            intent.putExtra("PACKET_ID", linkMsgBean.link_param);
            mContext.startActivity(intent);
        } else if ("cabinet".equals(linkMsgBean.link_url)) {// 驿站公告
            CommonVar.getInstance().startExpressCabinet(mContext,linkMsgBean.link_extra);
        } else if ("org_guide".equals(linkMsgBean.link_url)) {// 通讯录
            // Without a link_param a toast is shown instead of navigating; otherwise the member
            // screen loads data for the directory given in link_param.
            if (TextUtils.isEmpty(linkMsgBean.link_param)) {
                ToastUtils.showTextToast(mContext, "创建或绑定公司等其他功能请登录PC端企业中心", true, 60);
            } else {
                Intent intent = new Intent(mContext, NewOrgMemberActivity.class);
                intent.putExtra("isLoadData", true);
                intent.putExtra("dir_id", linkMsgBean.link_param);
                mContext.startActivity(intent);
            }
        }else if ("rtcmeeting_notice".equals(linkMsgBean.link_url)) {// 音视频会议
            ((ChatActivity) mContext).joinMeeting(linkMsgBean.link_param,null);
        }
    }

    // 根据拓展信息返回颜色
    public static int getColor(String color, Context context) {

        // Any name not matched below, such as "purple", returns this default; "blue" returns
        // R.color.blue. Because the switch is on a String, a null color throws
        // NullPointerException, so callers must pass a non-null name.
        int colorInt = ContextCompat.getColor(context, R.color.act_user_name);//默认
        Mylog.i("color ==" + color);
        switch (color) {
            case "yellow":
                colorInt = ContextCompat.getColor(context, R.color.colorPrimary);

                break;
            case "gray":
                colorInt = ContextCompat.getColor(context, R.color.gray);
                break;
            case "blue":
                colorInt = ContextCompat.getColor(context, R.color.blue);
                break;
            case "green":
                colorInt = ContextCompat.getColor(context, R.color.color_green_33c172);
                break;
            case "red":
                colorInt = ContextCompat.getColor(context, R.color.red);
                break;
        }
        return colorInt;
    }


    // 网络请求h5版本信息
    public static void getH5Version(final Context context, final ExtraMsgBean extraMsgBean) {

        // Without msg_extra, extra_data, or either app id, the method does nothing and the tap has
        // no effect.
        if (extraMsgBean.msg_extra != null) {
            if (extraMsgBean.msg_extra.extra_data != null) {

                // appId 和 app_id 取先存在的一个
                if (extraMsgBean.msg_extra.extra_data.appId != null || extraMsgBean.msg_extra.extra_data.app_id != null) {
                    // appId wins over app_id when both are set. For example, appId null and app_id
                    // "x" gives "x".
                    final String getH5Id = extraMsgBean.msg_extra.extra_data.appId != null ? extraMsgBean.msg_extra.extra_data.appId : extraMsgBean.msg_extra.extra_data.app_id;
                    // A new RxManager is created on each call and the subscription is added to it;
                    // the request is composed with io_main before subscribing.
                    new RxManager().add(NetWorks.getInstance().getCommonRequestJsonApi()
                            .checkOfficeAppMenuVersion(NetJsonParameterUtils.checkOfficeAppMenuVersion( context, null, getH5Id))
                            .compose(RxSchedulerHelper.io_main())
                            .subscribe(new Subscriber<BaseBean<VersionBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Failures are only logged, so the user gets no feedback.
                                    Log.e("getH5Version","onError",e);

                                }

                                @Override
                                public void onNext(BaseBean<VersionBean> versionBeanBaseBean) {
                                    // Continues only when both result and isAuth equal 1; any
                                    // other response ends the flow silently.
                                    if (versionBeanBaseBean.result == 1 && versionBeanBaseBean.data.isAuth == 1) {

                                        // The message's link_url becomes the base URL, the
                                        // server's redirectType chooses how it opens, and the
                                        // numeric type is turned into a string by concatenation.
                                        getNewAuthCode(context, extraMsgBean.msg_link.link_url, versionBeanBaseBean.data.redirectType, versionBeanBaseBean.data.appId, versionBeanBaseBean.data.type + "" , extraMsgBean);

                                    }
                                }
                            }));
                }
            }


        }

    }


    // 请求授权信息
    public static void getNewAuthCode(final Context context, final String url, final int chooseBrowser, String id, String type,
                                       final ExtraMsgBean extraMsgBean) {
        // The current user's id comes from the stored preference map and is later added to
        // inner-app URLs.
        final String user_id = CommonVar.getInstance().getPerferceMap().get("uid");
        String dir_id = "";
        String company_id = "";
        if (extraMsgBean.msg_extra != null) {
            // extra_data is dereferenced whenever msg_extra exists. Through getH5Version it has
            // already been checked non-null.
            dir_id = extraMsgBean.msg_extra.extra_data.dir_id;
            company_id = extraMsgBean.msg_extra.extra_data.company_id;
        }
        // Final copies are needed so the anonymous subscriber can capture the values.
        final String finalDir_id = dir_id;
        final String finalCompany_id = company_id;
        new RxManager().add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getAuthCode(NetJsonParameterUtils.getNewAuthCode( context,id, company_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity","onError",e);

                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> authCodeBeanBaseBean) {
                        if (authCodeBeanBaseBean.result == 1) {
                            /*获取了授权码*/
                            if (authCodeBeanBaseBean.data.isInnerApp != null && authCodeBeanBaseBean.data.isInnerApp) {

                                /*内部h5*/

                                String finalUrl;
                                Map<String, String> map = new HashMap<>();

                                // token and refreshToken are added only when token is non-null,
                                // orgId and qy_company_id only when non-empty, and user_id always.
                                if (authCodeBeanBaseBean.data.token != null) {
                                    map.put("token", authCodeBeanBaseBean.data.token);
                                    map.put("refreshToken", authCodeBeanBaseBean.data.refreshToken);
                                }
                                if (!TextUtils.isEmpty(finalDir_id)) {
                                    map.put("orgId", finalDir_id);
                                }
                                if (!TextUtils.isEmpty(finalCompany_id)) {
                                    map.put("qy_company_id", finalCompany_id);
                                }

                                map.put("user_id", user_id);
                                // Query values are appended only when HttpUrls.isOwnHost accepts
                                // the URL; otherwise the URL opens unchanged, without the token or
                                // user id.
                                finalUrl = HttpUrls.isOwnHost(url) ? StringUtils.urlAddValue(url, map) : url;
                                goWebViewAct(context, finalUrl, chooseBrowser, extraMsgBean);
                            } else {
                                Map<String, String> map = new HashMap<>();
                                // External apps receive only the auth code, and it is appended
                                // whatever the host.
                                map.put("authCode", authCodeBeanBaseBean.data.authCode);
                                Mylog.i("getAuthCode=url=" + url);
                                String finalUrl = StringUtils.urlAddValue(url, map);
                                goWebViewAct(context, finalUrl, chooseBrowser, extraMsgBean);
                            }

                        } else {
                            // The application context is used for the toast, so it does not rely
                            // on the chat screen still being shown.
                            ToastUtils.showDownToast(context.getApplicationContext(), "授权失败", 60);
                        }
                    }
                }));

    }

    // 按打开方式跳转网页
    private static void goWebViewAct(final Context mContext, String url, int chooseBrowser, final ExtraMsgBean extraMsgBean) {
        // redirectType 4 hands the URL to any app that handles ACTION_VIEW. Exceptions such as no
        // matching app are printed and swallowed.
        if (chooseBrowser == 4) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (chooseBrowser == 1 || chooseBrowser == 2) {
            if (!TextUtil.isEmpty(extraMsgBean.msg_link.link_type) && "url".equals(extraMsgBean.msg_link.link_type)) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            } else {
                startActivity(mContext, extraMsgBean.msg_link);
            }
        } else {

            // Any other redirectType opens the built URL in the in-app WebViewActivity.
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);

            mContext.startActivity(intent);
        }
    }


}
