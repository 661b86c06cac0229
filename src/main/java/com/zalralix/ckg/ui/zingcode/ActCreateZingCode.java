/*
 * Shows a scannable QR code for a group, a user card, a payment request, a plain detail text or a
 * parcel pickup, picked by the "type" extra. initTitleView reads the extras and sets the title,
 * initView binds the views for the chosen type, and initLoad shows the progress dialog and calls
 * getLink. getLink either asks the server for a link (getNewQrcode, getUserQrcode, getQrcode) or
 * encodes url directly, and every success path ends in createQRImage, which renders the code into
 * myBmp with a centred logo or avatar. myBmp is the shared result: long-press decodes it, the save
 * dialog writes it to the gallery, and onDestroy recycles it.
 */
package com.zalralix.ckg.ui.zingcode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CallUPDialog;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.QrcodeBean;
import com.quadevo.common.bean.ShareDetailBean;
import com.quadevo.common.bean.code.CodeLinkBean;
import com.quadevo.utilslibrary.BitmapUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.Utils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.mylibrary.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One screen serves five modes selected by type; most branches below test type, so a new mode
 * needs a case in initTitleView, initView, getLink and the logo choice in createQRImage.
 */
public class ActCreateZingCode extends BaseActivity {
	private int QR_WIDTH;
	private int QR_HEIGHT;
	private TextView tv_status;
	private TextView tv_info;
	private TextView tv_name;
	private ImageView iv_user_icon;
	private ImageView iv_group_icon;
	private ImageView iv_zing_code;
	private ImageView iv_qrcode;
	/**
	 * 0 group code, 1 user card, 2 payment request, 3 detail text, 4 parcel pickup; any other
	 * value gets the card title and no request.
	 */
	private int type = 0;
	private String url;
	private String iconUrl;
	private SecondTitleBarViewImg rl_titlebar;
	private LinearLayout ll_groupandperson;
	private Dialog load_dialog;
	/**
	 * The bitmap currently on screen, logo included; long-press, save and onDestroy all act on
	 * whatever this holds at that moment.
	 */
	private Bitmap myBmp;
	private String group_type;
	private String name;
	private LinearLayout ll_zingcode_title;
	private TextView tv_zingcode_detail_1;
	private TextView tv_zingcode_detail_2;
	private TextView tv_zingcode_detail_3;
	private TextView tv_zingcode_detail_4;
	private TextView tv_zingcode_detail_5;
	ExtendTypeBean.CabinetDetailBean json_data;
	/**
	 * Passed to the popup adapter as its selected row; it is never changed here, so row 0 stays
	 * selected.
	 */
	private int nowPos = 0;
	private ArrayList<String> groups;
	private View popupWindowView;
	private PopupWindow popupWindow;
	private ListView lv_group;
	private PopActDtlAdapter groupAdapter;
	private CommonButtonDialog buttonDialog;

	/** 共享数据管理 */
	private RxManager mRxManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_create_zingcode);
		// Every network subscription below is added to this manager so that onDestroy can clear
		// them together.
		mRxManager = new RxManager();
	}

	@Override
	public void initListener() {
		super.initListener();
		// Tapping the code reaches click, which opens the save dialog.
		iv_qrcode.setOnClickListener(this);
	}

	@Override
	public void initLoad() {
		super.initLoad();
		// The dialog stays up until createQRImage finishes or a request reports a failed result or
		// an error.
		load_dialog.show();
		getLink();
	}

	@Override
	protected void click(View v) {
		// One handler serves the title bar, the courier phone field and the code image, told apart
		// by view id.
		int id = v.getId();
		if (id == R.id.iv_left) {
			finish();
		} else if (id == R.id.iv_right) {
			showPopupWindow(rl_titlebar);
		} else if (id == R.id.tv_zingcode_detail_3) {
			// json_data is only read in type 4, and only type 4 registers this listener, so the
			// phone number is present whenever this branch runs.
			final CallUPDialog dialog = new CallUPDialog(this, R.style.Dialog_sex, R.layout.call_up, json_data.data.courierphone);
			dialog.show();
			dialog.OnListener(new CallUPDialog.MyonListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (v.getId() == R.id.tv_callup_true) {
						// The call starts only when the confirm button was the one pressed; any
						// button dismisses the dialog first.
						Utils.call(ActCreateZingCode.this, json_data.data.courierphone);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		} else if (id == R.id.iv_qrcode) {
			showSaveDialog();
		}
	}

	@Override
	public void initTitleView() {

		Intent intent = getIntent();
		// url means different things per mode: a group id for the avatar and share request in type
		// 0, and the text to encode in types 3 and 4.
		url = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);
		group_type = intent.getStringExtra("group_type");
		name = intent.getStringExtra("name");
		rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		rl_titlebar.setBtnLeftOnclickListener(this);
		iv_qrcode.setVisibility(View.VISIBLE);
		// Types 0 and 1 share the last branch, where a non-empty group_type picks the group title
		// over the card title.
		if (type == 2) {
			rl_titlebar.setTitleText("二维码");
		} else if (type == 3) {
			rl_titlebar.setTitleText("详情");
		} else if (type == 4) {
			rl_titlebar.setTitleText("快递消息详情");
		} else {
			if (TextUtil.isEmpty(group_type)) {
				rl_titlebar.setTitleText("二维码名片");
			} else rl_titlebar.setTitleText("群二维码");
		}
		// The more menu, whose only entry shares the group, is offered only for group codes and
		// only when CommonVar.isFood() is false.
		if (type == 0) {
			if (!CommonVar.getInstance().isFood()) {
				rl_titlebar.setIvRight(R.drawable.tab_icon_more);
				rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
				rl_titlebar.setBtnRightOnclickListener(this);
			}
		}
	}

	@Override
	public void initView() {
		// Built here because initLoad calls show() on it, so initView has to run before initLoad.
		load_dialog = DialogUtil.getCenterProgressDialog(ActCreateZingCode.this, R.string.please_wait, true);
		ll_groupandperson = (LinearLayout) findViewById(R.id.ll_groupandperson);
		iv_zing_code = (ImageView) findViewById(R.id.iv_zing_code);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_info = (TextView) findViewById(R.id.tv_info);
		// The code is drawn at 250dp; on a screen with density 2 this gives 500 pixels, and
		// QR_HEIGHT copies it below so the code is square.
		QR_WIDTH = com.quadevo.xmpp.xmpp.util.Utils.dip2px(getApplicationContext(), 250);

		ll_zingcode_title = (LinearLayout) findViewById(R.id.ll_zingcode_title);
		// Parcel mode hides the avatar block and fills five detail rows from the serialized bean
		// passed in the intent.
		if (type == 4) {
			tv_info.setText("您有一个快递，请注意查收，如果超过24小时未领取将开始收费。");
			ll_groupandperson.setVisibility(View.GONE);
			json_data = (ExtendTypeBean.CabinetDetailBean) getIntent().getSerializableExtra("json_data");
			ll_zingcode_title.setVisibility(View.VISIBLE);
			tv_zingcode_detail_1 = (TextView) findViewById(R.id.tv_zingcode_detail_1);
			tv_zingcode_detail_2 = (TextView) findViewById(R.id.tv_zingcode_detail_2);
			tv_zingcode_detail_3 = (TextView) findViewById(R.id.tv_zingcode_detail_3);
			tv_zingcode_detail_4 = (TextView) findViewById(R.id.tv_zingcode_detail_4);
			tv_zingcode_detail_5 = (TextView) findViewById(R.id.tv_zingcode_detail_5);
			// The pickup token is shown as text with a hint that the code below can be scanned
			// instead.
			tv_zingcode_detail_1.setText(json_data.data.token + "(或扫描下方二维码取件)");
			tv_zingcode_detail_2.setText(json_data.data.place);
			tv_zingcode_detail_3.setText(json_data.data.courierphone);
			tv_zingcode_detail_3.setTextColor(getResources().getColor(R.color.blue));
			tv_zingcode_detail_3.setOnClickListener(this);
			tv_zingcode_detail_4.setText(json_data.data.sheetid);
			tv_zingcode_detail_5.setText(json_data.data.time);
		} else {
			ll_groupandperson.setVisibility(View.VISIBLE);
			ll_zingcode_title.setVisibility(View.GONE);
		}
		QR_HEIGHT = QR_WIDTH;
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		iv_group_icon = (ImageView) findViewById(R.id.iv_group_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		if (TextUtils.isEmpty(name)) {
			tv_name.setText("");
		} else {
			tv_name.setText(name);
		}

		// The switch reads type and name, which initTitleView sets, so it depends on initTitleView
		// having run first.
		switch (type) {
			case 0:
				iv_user_icon.setVisibility(View.GONE);
				// The second argument is 1 for the group avatar and 0 for the user avatar below;
				// iconUrl set here later decides whether the avatar replaces the launcher logo.
				iconUrl = HttpUrls.getAvatarUrl(url, 1);
				ImageLoader.getInstance().displayImage(iconUrl, iv_group_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
				tv_status.setText("扫描此二维码，加入一起聊天吧!");
				tv_info.setVisibility(View.GONE);
				break;
			case 1:
				iconUrl = HttpUrls.getAvatarUrl(url, 0);
				iv_group_icon.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(iconUrl, iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
				tv_status.setText("扫描此二维码，加我为好友");
				tv_info.setVisibility(View.GONE);
				break;
			case 2:

				ll_groupandperson.setVisibility(View.GONE);
				tv_status.setText("扫描此二维码，支付");
				tv_info.setVisibility(View.GONE);
				break;
			case 3:
				ll_groupandperson.setVisibility(View.GONE);
				tv_info.setText(name);
				tv_status.setVisibility(View.GONE);
				break;
			case 4:
				tv_status.setText("扫一扫二维码图案取件");
				break;
			default:
				break;
		}
	}

	// 获取二维码链接
	private void getLink() {
		// With no url no request and no encoding happen, so the code image stays empty.
		if (url != null && !"".equals(url) && url.length() >= 1) {
			// Types 3 and 4 encode the passed url as it is; the other types need a link from the
			// server first.
			if (type != 3 && type != 4) {
				JSONObject json = new JSONObject();
				switch (type) {
					case 0:
						getNewQrcode(url);
						break;
					case 1:
						getUserQrcode();
						break;
					// The payment payload is a JSON object holding a type and a nested data
					// object, sent as a string to getQrcode.
					case 2:
						try {
							json.put("type", "coffee");
							JSONObject dataJson = new JSONObject();
							dataJson.put("operation", "ProductQuery");
							dataJson.put("device", "{6887800e-d35b-4c10-9a9a-02e9c93f2f70}");
							json.put("data", dataJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getQrcode(json.toString());
						break;
				}
			} else {
				createQRImage(this.url);
			}
		}
	}

	/**
	 * Requests the join link for the given group; result 1 passes qrLink to createQRImage,
	 * anything else closes the dialog and shows the server's error.
	 */
	private void getNewQrcode(String url) {
		//rxjava概念实现
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupQrLink(NetJsonParameterUtils.getGroupQrLink(this, url))
			.compose(RxSchedulerHelper.<BaseBean<QrcodeBean>>io_main()).subscribe(new Subscriber<BaseBean<QrcodeBean>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				Log.e("getNewQrcode()", "onError", throwable);
				load_dialog.cancel();
			}

			@Override
			public void onNext(BaseBean<QrcodeBean> baseBean) {
				if (baseBean.result == 1) {
					createQRImage(baseBean.data.qrLink);
				} else {
					load_dialog.cancel();
					setErrorToast(baseBean);
				}
			}
		}));
	}

	/**
	 * Same flow as getNewQrcode, but the request carries only the user id and ignores url.
	 */
	private void getUserQrcode() {
		//rxjava概念实现
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserCardQrLink(NetJsonParameterUtils.getParameterMapToUid(this))
			.compose(RxSchedulerHelper.<BaseBean<QrcodeBean>>io_main()).subscribe(new Subscriber<BaseBean<QrcodeBean>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				Log.e("getNewQrcode()", "onError", throwable);
				load_dialog.cancel();
			}

			@Override
			public void onNext(BaseBean<QrcodeBean> baseBean) {
				if (baseBean.result == 1) {
					createQRImage(baseBean.data.qrLink);
				} else {
					load_dialog.cancel();
					setErrorToast(baseBean);
				}
			}
		}));
	}

	/**
	 * Asks the server to turn str into a link; the two trailing arguments are passed as "1" and
	 * "".
	 */
	private void getQrcode(final String str) {
		//rxjava概念实现
		mRxManager.add(NetWorks.getInstance().getCommonApi().createQrcodeLink(NetParameterUtils.createQrcodeLink(this, str, "1", ""))
			.compose(RxSchedulerHelper.<BaseBean<CodeLinkBean>>io_main()).subscribe(new Subscriber<BaseBean<CodeLinkBean>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				Log.e("getQrcode()", "onError", throwable);
				load_dialog.cancel();
			}

			@Override
			public void onNext(BaseBean<CodeLinkBean> baseBean) {
				if (baseBean.result == 1) {
					// This response names the field link, not qrLink as in the other two requests.
					createQRImage(baseBean.data.link);
				} else {
					load_dialog.cancel();
					setErrorToast(baseBean);
				}
			}
		}));
	}

	/**
	 * 根据url生成二维码
	 */
	private void createQRImage(String url) {
		try {
			// Level H keeps the code readable with the centre covered by the logo; margin 1 keeps
			// a one-module quiet zone; UTF-8 lets Chinese text be encoded.
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = null;
			if (type != 3 && type != 4) {
				// QRCodeWriter scales the modules to the requested size, so the matrix is QR_WIDTH
				// by QR_HEIGHT and can be read pixel by pixel.
				bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			} else {
				bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			}

			// Row-major buffer: with a width of 500 the pixel at x 3, y 2 sits at index 2 * 500 +
			// 3 = 1003; set modules become opaque black, the rest opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH because the buffer has no padding between rows.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			Bitmap logoBmp = null;
			boolean avatarLogo = false;
			// Group and user codes with an avatar url leave logoBmp null, so addLogo returns the
			// plain code for now; every other case uses the launcher icon.
			if (type == 1 || type == 0) {
				if (!TextUtils.isEmpty(iconUrl)) {
					avatarLogo = true;
				} else {
					logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				}
			} else logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			myBmp = addLogo(bitmap, logoBmp);
			// The dialog closes once the first image is ready, without waiting for the avatar.
			load_dialog.cancel();
			iv_zing_code.setImageBitmap(myBmp);
			// The avatar loads off the main thread (or at once from the memory cache) and then
			// replaces the plain code shown above.
			if (avatarLogo) {
				// Keeps the plain code so the avatar is drawn on the bare code rather than on a
				// bitmap that already has a logo.
				final Bitmap codeBmp = bitmap;
				ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						myBmp = addLogo(codeBmp, loadedImage);
						iv_zing_code.setImageBitmap(myBmp);
					}
				});
			}
			// Long-press decodes whatever myBmp holds, so after the avatar arrives it reads the
			// avatar version.
			iv_zing_code.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					readQRImage(myBmp);
					// Returning false leaves the long-press unconsumed.
					return false;
				}
			});
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加logo
	 */
	private Bitmap addLogo(Bitmap src, Bitmap logo) {
		// A missing or empty code gives null; a missing or empty logo gives the code unchanged,
		// which createQRImage relies on when it passes a null logo.
		if (src == null) {
			return null;
		}
		if (logo == null) {
			return src;
		}
		//获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// The logo is sized to a fifth of the code width: a 500 pixel code and a 144 pixel logo
		// give 100 / 144, about 0.69.
		float scalseWdith = ((float) srcWidth * 1 / 5) / (float) logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			// Scaling about the centre and then drawing the logo centred at its own size keeps it
			// centred after scaling: 500 and 144 put it at 178, which maps to 200, so it spans 200
			// to 300.
			canvas.scale(scalseWdith, scalseWdith, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(getRoundBitmap(logo), (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	/**
	 * 把图片变成圆角
	 */
	public Bitmap getRoundBitmap(Bitmap bitmap) {
		// Draws a rounded rectangle the size of the logo, then draws the logo through it so the
		// corners become transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// The radius applies to the logo before addLogo scales it, so on screen the corners shrink
		// by the same factor.
		final float roundPx = 15f;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps logo pixels only where the rounded rectangle was already painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return output;
	}

	/**
	 * 解析二维码图片
	 */
	public String readQRImage(Bitmap bMap) {
		String contents = null;

		// Reads the ARGB pixels of the bitmap into one row-major array for the ZXing luminance
		// source.
		int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];
		// copy pixel data from the Bitmap into the 'intArray' array
		bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

		LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

		Reader reader = new MultiFormatReader();
		try {
			// A decoded code goes on to DealQRCodeUtil as if it had been scanned; any decode
			// failure is only logged and null is returned.
			Result result = reader.decode(bitmap);
			contents = result.getText();
			DealQRCodeUtil.dealWithScanCode(ActCreateZingCode.this, contents);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return contents;
	}

	/**
	 * 显示右上角
	 */
	public void showPopupWindow(View v) {
		// The view and its list are inflated only on the first call; later calls reuse them.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupWindowView = layoutInflater.inflate(R.layout.pop_actdtl_list, null);
			lv_group = (ListView) popupWindowView.findViewById(R.id.listView);
		}
		// The list is rebuilt on every call and has a single entry, share, at position 0.
		groups = new ArrayList<>();
		groups.add("分享");
		groupAdapter = new PopActDtlAdapter(this, groups);
		lv_group.setAdapter(groupAdapter);
		// A new PopupWindow wraps the same view on every call, so the null check above stays false
		// after the first call.
		popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable lets outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = CommonVar.getInstance().getScreenWidth();
		// The offset is measured from the anchor's left edge: a 1080 pixel screen at density 3
		// gives 1080 - 300 = 780.
		int xpos = width - com.quadevo.xmpp.xmpp.util.Utils.dip2px(getApplicationContext(), 100);
		popupWindow.showAsDropDown(v, xpos, 0);
		if (groupAdapter != null) {
			groupAdapter.setSelected(nowPos);
		}
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0, the share entry, requests the group share page; the popup closes
				// after any row.
				switch (position) {
					case 0:
						getGroupSharePage();
						break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 显示保存弹窗
	 */
	private void showSaveDialog() {
		// The dialog is built once and reused; its only button, position 0, saves the code.
		if (buttonDialog == null) {
			buttonDialog = new CommonButtonDialog(ActCreateZingCode.this, new String[] { "保存到手机" }, new CommonButtonDialog.OnClickLister() {
				@Override
				public void onItemClick(int position) {
					switch (position) {
						case 0:
							saveBitmap();
							break;
					}
				}
			});
		}
		buttonDialog.show();
	}

	/**
	 * 保存图片到手机
	 */
	private void saveBitmap() {
		String imgUrl = iconUrl;
		// The name is the MD5 of iconUrl plus its url format suffix; a non-empty file of that name
		// in the camera folder counts as already saved.
		String fileName = SignUtils.MD5(imgUrl) + StringUtils.getUrlFormat(imgUrl);
		File outFile = new File(BitmapUtils.getCameraPath(), fileName);
		if (outFile.exists() && outFile.length() > 0) {
			showToast("图片已保存过");
		} else {
			try {
				// The code with its logo is written to the gallery with the current date text as
				// the name argument.
				BitmapUtils.saveImageToGallery(getApplicationContext(), myBmp, new Date().toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests share data for the group in url; on result 1 opens the share screen with the
	 * returned title, content and url plus the avatar, otherwise shows the server's error.
	 */
	private void getGroupSharePage() {
		//rxjava概念实现
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupSharePage(NetJsonParameterUtils.getGroupSharePage(this, url))
			.compose(RxSchedulerHelper.<BaseBean<ShareDetailBean>>io_main()).subscribe(new Subscriber<BaseBean<ShareDetailBean>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				Log.e("getNewQrcode()", "onError", throwable);
			}

			@Override
			public void onNext(BaseBean<ShareDetailBean> baseBean) {
				if (baseBean.result == 1) {
					Intent intent = CommonVar.getInstance()
						.startUmengShareAct(
							ActCreateZingCode.this,
							baseBean.data.title,
							baseBean.data.content,
							iconUrl,
							baseBean.data.url,
							0,
							false,
							false);
					startActivity(intent);
				} else {
					setErrorToast(baseBean);
				}
			}
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the requests collected in mRxManager as the activity goes away.
		mRxManager.clear();
		// 二维码可能尚未生成
		if (myBmp != null) {
			// myBmp stays null when no code was ever drawn, hence the check before recycling.
			myBmp.recycle();
		}
	}
}
