/*
 * Decodes QR images and routes scanned QR text to app screens or server calls. dealWithScanCode
 * picks one of two paths. Codes containing "cowork/mgt/qr/qr/" are looked up on the server and
 * dispatched by actionType in paserQrCode. Other codes may first be fetched over OkHttp, then
 * dealScanCode routes on their JSON "type" field, and text that is not JSON falls back to printer,
 * web-view or plain display. Static state is shared: mContext is set by the entry methods and
 * later used by toasts, dialogs and the print and door callbacks, so an entry method must run
 * first. Background results reach the UI through the handler, using message code 212.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.IPhoneBean;
import com.quadevo.common.bean.NetLoginBean;
import com.quadevo.common.bean.PrintBean;
import com.quadevo.common.bean.QrCodeDetailBean;
import com.quadevo.common.bean.StatusBean;
import com.quadevo.common.bean.code.BaseCodeBean;
import com.quadevo.common.bean.code.CodeBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.attendance.address.AttendanceAddressActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.zingcode.TDCshowActivity;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class DealQRCodeUtil {

    /**
     * One shared holder for the subscriptions made by bindIPhone, getPrintCode, getPrintToken and
     * getAuthBrush; it lives as long as the class does, not per scan.
     */
    private static RxManager mRxManager= new RxManager();
    /**
     * The last context passed to dealWithNewScanCode or dealWithOldScanCode; toasts, dialogs and
     * the print and door callbacks use it even when dealScanCode was handed a different context.
     */
    private static Context mContext;
    /**
     * Progress dialog for the ip phone binding, created in the "viop" branch and closed either by
     * the timeout timer or by the bind request completing.
     */
    private static Dialog dialog_ip_phone;
    /**
     * Twenty-second timeout for the ip phone binding; it is replaced on each bindIPhone call.
     */
    private static CountDownTimer timeIphone;
    /**
     * Filled by getPrintCode and read by getPrintToken, so the two print requests must run in that
     * order.
     */
    private static String print_name;
    /**
     * Printer scan text stored in the JSON fallback branch; getPrintToken appends query parameters
     * to it in place, and the next printer scan overwrites it.
     */
    private static String url;

    /**
     * 将二维码读成字符串
     * @param bMap 二维码图片
     * @return 解析出的字符串
     */
    public static String readQRImage(Bitmap bMap){
        // The empty string is returned both for a null bitmap and for an image that cannot be
        // decoded, so callers cannot tell those cases apart.
        String strResult = "";
        if(bMap==null){
            return strResult;
        }
        int w = bMap.getWidth();
        int h = bMap.getHeight();
        // One int per pixel in ARGB form, e.g. a 300x300 bitmap gives 90000 entries.
        int[] data = new int[w * h];
        // A stride of w packs rows back to back, which is the layout RGBLuminanceSource expects
        // for a width-by-height array.
        bMap.getPixels(data, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(),bMap.getHeight(),data);
        // HybridBinarizer turns the luminance values into black and white using local thresholds,
        // which copes with uneven lighting in photos.
        BinaryBitmap map = new BinaryBitmap(new HybridBinarizer(source));
        // Without hints MultiFormatReader tries every barcode format it supports, so non-QR
        // barcodes also decode to text here.
        Reader reader = new MultiFormatReader();
        try {
            Result re = reader.decode(map);
            strResult = re.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * code must not be null, since contains is called on it directly. New-format codes pass only
     * the text after the last "/", e.g. ".../cowork/mgt/qr/qr/abc123" sends "abc123".
     */
    public static void dealWithScanCode(Context context, String code){
        if (code.contains("cowork/mgt/qr/qr/")){
            dealWithNewScanCode(context, code.substring(code.lastIndexOf("/")+1));
        } else {
            dealWithOldScanCode(context, code);
        }
    }

    public static void dealWithNewScanCode(final Context context, String url_code) {
        // Stored before the request so that the failure toasts, shown later through the handler,
        // have a context.
        mContext = context;
        // The request runs on an io thread and io_main delivers the result on the main thread, so
        // paserQrCode can start activities directly.
        NetWorks.getInstance().getCommonRequestJsonApi()
                .getQrCodeAction(NetJsonParameterUtils.getQrCodeAction(context, url_code))
                .compose(RxSchedulerHelper.<BaseBean<QrCodeDetailBean>>io_main())
                .subscribe(new Subscriber<BaseBean<QrCodeDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Mylog.e("two_code_login", throwable);
                        sendToast("网络请求失败");
                    }

                    @Override
                    public void onNext(BaseBean<QrCodeDetailBean> response) {
                        // Only result 1 counts as a valid code; any other result shows the
                        // code-expired toast.
                        if (response.result == 1) {
                            paserQrCode(context, response.data);
                        } else {
                            sendToast("二维码已经失效");
                        }
                    }
                });
    }

    // actionType 	0 ： H5页面（使用webview打开）	1 ： APP工作台组件（actionContent中写组件打开的json数据相关）	2 ： 加入组织	3 ：加入用户	4： ......  actionContent json数据相关
    private static void paserQrCode(Context context, QrCodeDetailBean detailBean) {
        // A missing detail bean is ignored silently, with no toast.
        if (detailBean == null)
            return;
        // actionType values other than 0 to 3 do nothing. In every case, actionContent that is not
        // valid JSON is only logged.
        switch (detailBean.actionType) {
            case 0:
                try {
                    JSONObject obj = new JSONObject(detailBean.actionContent);
                    // A missing "url" key makes optString return "", and that empty URL is still
                    // passed on to open the web view.
                    Intent i = CommonVar.getInstance().startWebViewAct(context, obj.optString("url"));
                    context.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject obj = new JSONObject(detailBean.actionContent);
                    Intent i;
                    // The cast requires an Activity context here; a non-Activity context throws
                    // ClassCastException, which the JSONException catch does not handle.
                    i = CommonVar.getInstance().startHtmlPage((Activity) context, obj.optString("path"),
                            obj.optString("title"), "", 0, obj.optString("appId"));
                    // openId and companyId are added on top of the intent built by startHtmlPage;
                    // absent keys become empty strings.
                    String openId = obj.optString("openId");
                    String companyId = obj.optString("companyId");
                    i.putExtra("openId", openId);
                    i.putExtra("companyId", companyId);
                    context.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    JSONObject obj = new JSONObject(detailBean.actionContent);
                    // Joins the group named by "gid", passing an empty string as the group type.
                    context.startActivity(CommonVar.getInstance().startGroupZingCodeJoin(context, obj.optString("gid"), ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject obj = new JSONObject(detailBean.actionContent);
                    // Opens the profile of the user whose id is in "uid".
                    IntentUtils.gotoPersonInfo(context, obj.optString("uid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 老二维码拨打登录规则: http://url/qr/qr?t=={"type":"xxxx","data":{"key":"value",.......} |"link", "time"}
     */
    public static void dealWithOldScanCode(final Context context, String code) {
        // Logs the raw scanned text before any trimming.
        Mylog.i("二维码信息=========="+code);
        // Keeps the text after the first "ins=", e.g. "abcins=xyz" becomes "xyz"; if there is no
        // "ins=", split returns one element and code is kept unchanged.
        String[] str = code.split("ins=");
        if (str != null && str.length>1){
            code = str[1];
        }
        mContext = context;
        // Only "/qr/qr?t=" URLs on the app's own host are fetched from the server. Everything else
        // goes straight to dealScanCode with status 1 and no CodeBean.
        if (code.contains("/qr/qr?t=") && HttpUrls.isOwnHost(code)) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // The sign and uid are joined with "&", which relies on the URL already holding a
            // query string ("?t=").
            Request request = new Request.Builder().url(code+"&sign=YOUR_SIGN_KEY"+
                    CommonVar.getInstance().getPerferceMap().get("uid"))
                    .build();
            // enqueue runs asynchronously and its callbacks run on an OkHttp background thread,
            // which is why UI work below goes through handler.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendToast("网络请求失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept as a string for parsing and
                    // logging.
                    String string = response.body().string();
                    Mylog.i("body === "+string);
                    Gson gson = new Gson();
                    BaseCodeBean baseCodeBean;
                    // Unparseable JSON is treated the same as an empty body, showing the
                    // code-expired toast.
                    try {
                        baseCodeBean = gson.fromJson(string, BaseCodeBean.class);
                    } catch (JsonParseException e) {
                        baseCodeBean = null;
                    }
                    if (baseCodeBean == null) {
                        sendToast("二维码已经失效");
                        return;
                    }
                    // On result 1 the data's content (JSON text), its status and the bean itself
                    // are handed to dealScanCode. This is posted to the main thread because that
                    // method starts activities and shows dialogs.
                    if (baseCodeBean.result ==1){
                        final CodeBean codeBean = baseCodeBean.data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dealScanCode(context, codeBean.content, codeBean.status,codeBean);
                            }
                        });
                    }else{
                        // Any other result shows the server's message as a toast.
                        sendToast(baseCodeBean.message);
                    }
                }
            });
        } else {// 其他扫码
            // Codes that are not fetched from the server are treated as successful, with status 1.
            dealScanCode(context, code,1,null);
        }
    }

    /**
     * code is expected to be a JSON object with a "type" field, and an unknown type does nothing.
     * A JSONException, whether from the outer parse or from a branch parsing its "data" string,
     * jumps to the fallback at the bottom, even if that branch has already done part of its work.
     * status 1 means success and 0 failure for the login, meeting and TF types.
     */
    private static void dealScanCode(final Context context, String code,int status,CodeBean codeBean){
        try {
            JSONObject obj = new JSONObject(code);
            String type = obj.optString("type");
            // Builds a hash-route path inside serve.html, e.g. device "D1", type "coffee" and
            // bar_id "7" give "/serve.html#/coffee?device=D1&type=coffee&bar_id=7". bar_id is read
            // from the top-level object, not from "data".
            if (type.equals("coffee") || type.equals("showcoffee")) {
                JSONObject dataObj = obj.optJSONObject("data");
                String product = dataObj.optString("product");
                String barId = obj.optString("bar_id");
                StringBuilder sb = new StringBuilder();
                sb.append("/serve.html");
                sb.append("#/coffee?device=");
                sb.append(StringUtils.toURLEncoded(dataObj.optString("device")));
                sb.append("&type=").append(type);
                sb.append("&bar_id=").append(barId);
                // Without a product the drink list opens; with one, the URL-encoded product is
                // appended and the detail page opens.
                if (TextUtils.isEmpty(product)) {
                    context.startActivity(CommonVar.getInstance().startHtmlPage((Activity) context, sb.toString(), "饮品列表", "/serve.html",
                            0));
                } else {
                    sb.append("&product=").append(StringUtils.toURLEncoded(product));
                    context.startActivity(CommonVar.getInstance().startHtmlPage((Activity) context, sb.toString(), "饮品详情", "/serve.html",
                            0));
                }
            } else if (type.equals("door_system")) {
                // The door URL's query parameters supply deviceId and randomNum, and the full URL
                // is also sent. This local url shadows the static printer url field.
                String url = obj.optString("url");
                Map<String, String> nameValue = StringUtils.getValueByName(url);
                getAuthBrush(url,nameValue.get("deviceId"),nameValue.get("randomNum"));
            } else if (type.equals("group")) {
                JSONObject dataObj = obj.optJSONObject("data");
                context.startActivity(CommonVar.getInstance().startGroupZingCodeJoin(context, dataObj.optString("id"), dataObj.optString("group_type")));
            } else if (type.equals("user")) {
                IntentUtils.gotoPersonInfo(context, obj.optJSONObject("data").optString("id"));
            } else if (type.equals("viop")) {// 绑定ip phone
                // The progress dialog appears at once, while the binding request starts one second
                // later through the handler. bindIPhone uses mContext rather than this context.
                dialog_ip_phone = DialogUtil.getCenterProgressDialog(context, context.getResources().getString(R.string.bind_ip_phone), true);
                JSONObject data = obj.optJSONObject("data");
                final String mac = data.optString("mac");
                dialog_ip_phone.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindIPhone(mContext, mac);
                    }
                }, 1000);
            } else if (type.equals("forshow")) {// 展品信息
                // Opens the exhibit detail for the given device and product.
                JSONObject dataObj = obj.optJSONObject("data");
                String device = dataObj.optString("device");
                String product = dataObj.optString("product");
                context.startActivity(CommonVar.getInstance().startDisplayCaseDetail(context, device, product));
            } else if (type.equals("ServiceThirdParty")) {
                // Opens a fixed kitchen booking route in serve.html under the same title as the
                // drink list.
                StringBuilder sb = new StringBuilder();
                sb.append("/serve.html");
                sb.append("#/book/kitchen");
                context.startActivity(CommonVar.getInstance().startHtmlPage((Activity) context, sb.toString(), "饮品列表", "/serve.html",
                        0));
            } else if ("login".equals(type)) {//PC 扫码登录,判断header是否为空，status(0代表失败 1为成功)
                // "data" is read with optString and then parsed, so it works whether the field
                // holds a JSON object or a JSON string.
                JSONObject dataObj = new JSONObject(obj.optString("data"));
                String token = dataObj.optString("token");
                String time = dataObj.optString("time");
                String header = dataObj.optString("location");
                String redirect_url = dataObj.optString("redirect_url");
                String fail_url = dataObj.optString("fail_url");
                // With an empty location no server call is made and status alone picks
                // redirect_url or fail_url. Otherwise setUserInfo is called with the token and
                // time, and its response status picks the URL.
                if (TextUtils.isEmpty(header)) {
                      if(status==1){
                          Intent i = CommonVar.getInstance().startWebViewAct(context, redirect_url);
                          context.startActivity(i);
                      }else{
                          Intent i = CommonVar.getInstance().startWebViewAct(context, fail_url);
                          context.startActivity(i);
                      }
                } else {
                    NetWorks.getInstance().getCommonApi().setUserInfo(NetParameterUtils.setUserInfo(context, token, time))
                            .compose(RxSchedulerHelper.<NetLoginBean>io_main())
                            .subscribe(new Subscriber<NetLoginBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Mylog.e("two_code_login", throwable);
                                    sendToast("扫码登录失败");
                                }

                                @Override
                                public void onNext(NetLoginBean response) {
                                    // The status is compared as text, so only exactly "1" or "0"
                                    // opens a page; any other value shows the code-expired toast.
                                    String statusCode = String.valueOf(response.getData().getStatus());//status 1:成功 0:失败
                                    if(TextUtils.equals("1",statusCode)){
                                        Intent i = CommonVar.getInstance().startWebViewAct(context, redirect_url);
                                        context.startActivity(i);
                                    }else if(TextUtils.equals("0",statusCode)){
                                        Intent i = CommonVar.getInstance().startWebViewAct(context, fail_url);
                                        context.startActivity(i);
                                    }else{
                                        sendToast("二维码已经失效");
                                    }
                                }
                            });
                }
            } else if("close_meeting".equals(type)||"reservation_meeting".equals(type)){
                // The scan status picks redirect_url (1) or fail_url (otherwise). The page intent
                // is built with mContext cast to an Activity but started on context.
                JSONObject dataObj = new JSONObject(obj.optString("data"));
                String redirect_url = dataObj.optString("redirect_url");
                String fail_url = dataObj.optString("fail_url");
                StringBuilder sb = new StringBuilder();
                if(status ==1){
                    sb.append(redirect_url);
                }else{
                    sb.append(fail_url);
                }
                context.startActivity(CommonVar.getInstance().startHtmlPage((Activity) mContext, sb.toString(), "会议室", "room",
                        0));
            } else if ("open_meeting".equals(type)){
                // A CodeBean exists only on the server-fetch path, so "open_meeting" codes handled
                // without a fetch always show the staff-only toast.
                if (status ==1 && codeBean != null){
                    NetWorks.getInstance().getCommonCfgPayApi()
                            .goLogin(NetParameterUtils.goLogin(mContext, codeBean.link_t,codeBean.time))
                            .compose(RxSchedulerHelper.<BaseBean<StatusBean>>io_main())
                            .subscribe(new Subscriber<BaseBean<StatusBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    sendToast("扫码登录失败");
                                }

                                @Override
                                public void onNext(BaseBean<StatusBean> baseBean) {
                                    // Both outcomes are sent to the handler as code 212, so
                                    // success and the server's error text both appear as a toast.
                                    Message msg = handler.obtainMessage();

                                    if (baseBean.result == 1) {
                                        msg.obj = "扫码成功";

                                    } else {
                                        msg.obj = baseBean.error.msg;

                                    }
                                    msg.what = 212;
                                    handler.sendMessage(msg);
                                }
                            });
                }else{
                    sendToast("非工作人员不能扫码登录");
                }
            }else if ("transfer".equals(type)){
                // Gson parses JSON numbers into Double, which is why the response code is compared
                // below as "0.0" and "2.0" rather than "0" and "2".
                JSONObject dataObj = new JSONObject(obj.optString("data"));
                Gson gson = new Gson();
                Map<String,Object> dataMap = gson.fromJson(dataObj.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
                String redirect_url = (String) dataMap.get("redirect_url");
                String fail_url = (String) dataMap.get("fail_url");
                // The nested transferData map is sent to the URL given in "location" and later
                // passed to the page as a JSON extra.
                Map transferData = (Map) dataMap.get("transferData");
                NetWorks.getInstance().getCommonApi().scanTransfer(dataObj.optString("location"), transferData)
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.e("errer", "onError", throwable);
                                sendToast("扫码登录失败");
                            }

                            @Override
                            public void onNext(Object o) {
                                // The subscriber is raw, so the response is cast to BaseBean and
                                // its data to a map by hand.
                                BaseBean baseBean = (BaseBean) o;
                                Map<String,String> result = (Map<String, String>) baseBean.data;
                                String statusCode = String.valueOf(result.get("code"));
                                // Code 0.0 opens fail_url and code 2.0 opens redirect_url with
                                // transferData attached. Any other code does nothing.
                                if(TextUtils.equals("0.0",statusCode)){//登录失败
                                    Intent i = CommonVar.getInstance().startWebViewAct(context, fail_url);
                                    context.startActivity(i);

                                }else if(TextUtils.equals("2.0",statusCode)){ //已登录
                                    Intent i = CommonVar.getInstance().startWebViewAct(context, redirect_url);
                                    i.putExtra("transferData",new Gson().toJson(transferData));
                                    context.startActivity(i);
                                }

                            }
                        });
            }else if ("TF".equals(type)){
                // TD 为转发数据，L 为转发地址，FU 为失败地址，RU 为成功地址
                JSONObject dataObj = new JSONObject(obj.optString("data"));
                Gson gson = new Gson();
                Map<String,Object> dataMap = gson.fromJson(dataObj.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
                // "L" is the forward address. When it is empty or StringUtils.checkUrl accepts it,
                // no request is made and status chooses "FU" or "RU". Otherwise "TD" is posted to
                // it.
                String header = dataObj.optString("L");
                String failUrl = "";
                String redirectUrl = "";
                if(TextUtil.isEmpty(header)||StringUtils.checkUrl(header)){
                    if (status == 0){
                        // An empty or missing failure URL opens nothing, and in this branch it is
                        // not prefixed with the base URL.
                        failUrl = (String) dataMap.get("FU");
                        if(!TextUtil.isEmpty(failUrl)){
                            Intent i = CommonVar.getInstance().startWebViewAct(context, failUrl);
                            context.startActivity(i);
                        }

                    }else{
                        redirectUrl = (String) dataMap.get("RU");
                        if(!TextUtil.isEmpty(redirectUrl)){
                            if(!redirectUrl.contains("https://")&&!redirectUrl.contains("http://")){
                                redirectUrl = HttpUrls.CKGBaseImUrl+redirectUrl;
                            }
                            Intent i = CommonVar.getInstance().startWebViewAct(context, redirectUrl);
                            context.startActivity(i);
                        }
                    }

                }else{
                    // The same "TD" map is kept so it can be attached to the success page as JSON.
                    Map<String,String>  map = (Map<String, String>) dataMap.get("TD");
                    String json = new Gson().toJson(dataMap.get("TD"));
                    // "TD" is re-serialised to JSON and posted as the request body to the address
                    // in "L".
                    NetWorks.getInstance().getCommonRequestJsonApi().scanTransfer(dataObj.optString("L"),RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                            .compose(RxSchedulerHelper.<BaseBean>io_main())
                            .subscribe(new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Log.e("errer", "onError", throwable);
                                    sendToast("扫码登录失败");
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    Map<String,String> result = (Map<String, String>) baseBean.data;
                                    String statusCode = String.valueOf(result.get("code"));
                                    // As with "transfer", codes arrive as Double text. Here both
                                    // "FU" and "RU" get the base URL when they are relative; a
                                    // missing FU or RU would throw on contains.
                                    if(TextUtils.equals("0.0",statusCode)){//登录失败
                                        String failUrl = (String) dataMap.get("FU");
                                        if(!failUrl.contains("http://")&&!failUrl.contains("https://")){
                                            failUrl = HttpUrls.CKGBaseImUrl+failUrl;
                                        }
                                        Intent i = CommonVar.getInstance().startWebViewAct(context, failUrl);
                                        context.startActivity(i);

                                    }else if(TextUtils.equals("2.0",statusCode)){ //已登录
                                        String redirectUrl = (String) dataMap.get("RU");
                                        if(!redirectUrl.contains("http://")&&!redirectUrl.contains("https://")){
                                            redirectUrl = HttpUrls.CKGBaseImUrl+redirectUrl;
                                        }
                                        Intent i = CommonVar.getInstance().startWebViewAct(context, redirectUrl);
                                        i.putExtra("transferData",new Gson().toJson(map));
                                        context.startActivity(i);

                                    }
                                }
                            });
                }
            }else if ("LT".equals(type)){
                // Opens the attendance address screen with the failure URL and the "TD" map. The
                // Serializable cast selects the matching putExtra overload.
                JSONObject dataObj = new JSONObject(obj.optString("data")); Gson gson = new Gson();
                Map<String,Object> dataMap = gson.fromJson(dataObj.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
                String failUrl = (String) dataMap.get("FU");
                Map<String,String> transferData = (Map<String, String>) dataMap.get("TD");
                Intent i = new Intent(context,AttendanceAddressActivity.class);
                i.putExtra("fail_url",failUrl);
                i.putExtra("transferData",(Serializable)transferData);
                context.startActivity(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (code.contains("wmake.com.cn")||code.contains("justprint.com.cn")){
                // 打印机判断
                url = code;
                getPrintCode();
            }else {
                if(code.contains("http://")||code.contains("https://")){
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("url", code);
                    i.putExtra("is_other_open",true);
                    context.startActivity(i);
                }else {
                    Intent intent = new Intent(context, TDCshowActivity.class);
                    intent.putExtra("url", code);
                    context.startActivity(intent);
                }
            }
        }
    }

    /** Shows text as a toast on the main thread, through handler. */
    private static void sendToast(Object text) {
        // Code 212 is the only one the handler acts on. The object is turned into text by
        // concatenation, so a null message shows as "null".
        Message msg = handler.obtainMessage();
        msg.obj = text;
        msg.what = 212;
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first initialises this class,
     * so that thread must have one; the main thread does.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == 212) {
                ToastUtils.showTextToast(mContext, msg.obj + "", true,60);
            }
        }
    };

    private static void bindIPhone(final Context context, String mac) {
        // A 20 s countdown with 1 s ticks; the ticks do nothing. When it finishes, the progress
        // dialog closes and a binding-failure dialog appears.
        timeIphone = new CountDownTimer(20 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                dialog_ip_phone.dismiss();
                showDialog(mContext.getResources().getString(R.string.bind_ip_phone_fail));
                timeIphone.cancel();
            }
        };
        timeIphone.start();

        // The subscription is kept in mRxManager, shared with the other requests.
        mRxManager.add(NetWorks.getInstance().getCommonCfgPayApi()
                .bindIPhone(NetParameterUtils.bindIPhone(context, mac))
                .compose(RxSchedulerHelper.<BaseBean<IPhoneBean>>io_main())
                .subscribe(new Subscriber<BaseBean<IPhoneBean>>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog closes only on completion. After an error it stays
                        // open until the timer fires.
                        dialog_ip_phone.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the user learns of the failure from the
                        // timeout dialog.
                        Log.e("bindIPhone", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<IPhoneBean> iPhoneBaseBean) {
                        // On success the server's message is shown only if it is not empty; on
                        // failure the error message is shown when present.
                        if (iPhoneBaseBean.result == 1) {
                            if (!TextUtils.isEmpty(iPhoneBaseBean.data.msg))
                                showDialog(iPhoneBaseBean.data.msg);
                        } else {
                            if(iPhoneBaseBean!=null&&iPhoneBaseBean.error!=null){
                                showDialog(iPhoneBaseBean.error.msg);
                            }
                        }
                        // Cancelling after any response stops the timeout failure dialog from
                        // appearing as well.
                        timeIphone.cancel();
                    }
                }));
    }

    private static void showDialog(String msg) {
        // Uses mContext, so the dialog appears on the screen of the last entry call. The ll_right
        // view closes the dialog.
        View v_ip_success = LayoutInflater.from(mContext).inflate(R.layout.view_iphone_success_dialog, null);
        TextView tv_title = (TextView) v_ip_success.findViewById(R.id.tv_title);

        tv_title.setText(msg);

        final Dialog dialog = DialogUtil.getCenterDialog(mContext, v_ip_success, false);
        v_ip_success.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private static void getPrintCode(){
        // First step of printer login: it fetches the print name for the current user and only
        // then requests a token.
        mRxManager.add(NetWorks.getInstance().getCommonCfgPayApi()
                .getPrintCode(NetParameterUtils.getParameterMapToUid(mContext))
                .compose(RxSchedulerHelper.<BaseBean<PrintBean>>io_main())
                .subscribe(new Subscriber<BaseBean<PrintBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getPrintCode", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<PrintBean> printBean) {
                        if (printBean.result == 1) {
                            // Stored statically because getPrintToken reads it to build the URL.
                            print_name = printBean.data.print_name;
                            getPrintToken();
                        } else {
                            if(printBean!=null&&printBean.error!=null){
                                ToastUtils.showTextToast(mContext, printBean.error.msg, true,60);
                            }
                        }
                    }
                }));
    }

    private static void getPrintToken(){
        // Second step: a temporary token is fetched and appended to the scanned printer URL.
        mRxManager.add(NetWorks.getInstance().getCommonCfgPayApi()
                .getPrintToken(NetParameterUtils.getParameterMapToUid(mContext))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getPrintToken", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> token) {
                        if (token.result == 1) {
                            // Appends mch_id, user_id = print_name and tmp_token = token, e.g.
                            // print_name "p1" and token "t9" add "&user_id=p1&tmp_token=t9" after
                            // the mch_id part. The "&" assumes the scanned URL already has a query
                            // string.
                            String params = "&mch_id=YOUR_MCH_ID&user_id="+print_name+"&tmp_token="+token.data;
                            url = url+params;

                            Intent i = new Intent(mContext, WebViewActivity.class);
                            i.putExtra("url", url);
                            mContext.startActivity(i);
                        } else {
                            if(token!=null&&token.error!=null){
                                ToastUtils.showTextToast(mContext, token.error.msg, true,60);
                            }
                        }
                    }
                }));
    }

    private static void getAuthBrush(String url,String device,String randomNum){
        // Sends the door URL, device id and random number to add a door card for the user.
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi()
                .getAuthBrush(NetParameterUtils.getAuthBrush(mContext,url,device,randomNum))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getApartMsg", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> s) {
                        // Result 1 shows a card-added toast. Otherwise the server's error message
                        // is shown when present, and network errors are only logged.
                        if (s.result == 1) {

                            ToastUtils.showTextToast(mContext,"增卡成功",true,60);

                        } else {
                            if(s!=null&&s.error!=null){
                                ToastUtils.showTextToast(mContext,s.error.msg,true,60);
                            }
                        }
                    }
                }));
    }
}
