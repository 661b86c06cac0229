/*
 * Opens a workbench service described by a CommonServiceBean according to its redirectType: a
 * built-in screen, a locally hosted H5 page, a web URL or a WeChat mini program. startActivity
 * reports usage, fills an empty id from appId, then dispatches; any other type does nothing. The
 * H5 and in-app URL paths both build their Intent through CommonVar.startHtmlPage and add
 * h5Version and downloadUrl extras.
 */
package com.zalralix.ckg.ui.message.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ServiceStartUtils {

    public static void startActivity(Activity activity, CommonServiceBean serviceBean) {
        LogManager.getInstance().reportFunctionPoint("办公应用",serviceBean.name);
        // The fallback runs before dispatch so the id passed to startHtmlPage carries appId when
        // id is empty.
        if (TextUtils.isEmpty(serviceBean.id))
            serviceBean.id = serviceBean.appId;
        Mylog.i("serviceBean === "+serviceBean.toString());
        String type = serviceBean.redirectType;
        if("native".equals(type)){
            startWorkNative(activity ,serviceBean.key);
        }else if ("h5".equals(type)) {
            startWorkH5(activity, serviceBean);
        }else if ("url".equals(type)) {
            // A chooseBrowser of 1 hands the URL to the system via ACTION_VIEW; any other value
            // opens it in an in-app page with an empty downloadUrl extra.
            if (1==serviceBean.chooseBrowser){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(serviceBean.redirectUrl));
                activity.startActivity(intent);
            }else {
                String redirectUrl = serviceBean.redirectUrl;
                Intent intent = CommonVar.getInstance().startHtmlPage(activity, ""+redirectUrl, serviceBean.name, "", 8, serviceBean.id);
                intent.putExtra("h5Version", serviceBean.version);
                intent.putExtra("downloadUrl", "");
                activity.startActivity(intent);

            }

        }else if ("mini".equals(type)) {
            startWxSamll(activity, serviceBean.redirectUrl);
        }
    }
    /**
     * 启动工作台，h5 模式的。
     */
    public static void startWorkH5(Activity activity, CommonServiceBean serviceBean) {

        // Nothing opens when downloadUrl is empty. The path is given one leading slash:
        // "index.html" becomes "/index.html", while "/index.html" is kept as is.
        if (!TextUtil.isEmpty(serviceBean.downloadUrl)) {
            StringBuilder url = new StringBuilder();
            if (!serviceBean.redirectUrl.startsWith("/")){
                url.append("/");
            }
            url.append(serviceBean.redirectUrl);
            Intent intent = CommonVar.getInstance().startHtmlPage(activity,url.toString(),serviceBean.name,serviceBean.key,6,serviceBean.id);
            intent.putExtra("h5Version",serviceBean.version);
            intent.putExtra("downloadUrl",serviceBean.downloadUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开原生工作台
     */
    public static void startWorkNative(Activity activity , String key) {

        // key must not be null. "matter" only shows a toast, and keys other than the three listed
        // do nothing.
        if(key.equals("matter")){
            ToastUtils.showTextToast(activity,"事项功能已停止服务",true,60);
        }
        else if(key.equals("file")){
            Intent intent = new Intent(activity,MyFileActivity.class);
            activity.startActivity(intent);
        }else if(key.equals("memo")){
            Intent intent = new Intent(activity,RemindMemoActivityNew.class);
            activity.startActivity(intent);
        }
    }



    private static void startWxSamll(Activity activity, String redirectUrl) {
        // The redirectUrl is sent as the mini program userName, with an empty page path and the
        // release program type.
        IWXAPI api = WXAPIFactory.createWXAPI(activity,HttpUrls.wexinSsoAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = redirectUrl;
        req.path = "";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
