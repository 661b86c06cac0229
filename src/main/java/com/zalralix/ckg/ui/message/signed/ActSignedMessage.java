/*
 * Lets the user pick recipients from a group and send them a signed message carrying either typed
 * text or an image. onCreate reads the intent extras and empties the shared selection list.
 * initView builds the UI and shows a loading dialog. loadData then fetches the group members,
 * drops the current user and fills that same list, so once it succeeds all other members are
 * recipients unless the selector changes the list. The send button validates input, then either
 * posts the text at once or uploads the image first and posts from the upload callback; a
 * successful post returns RESULT_OK and finishes.
 */
package com.zalralix.ckg.ui.message.signed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.emojicon.EmojiconEditText;
import com.quadevo.base.views.face.FaceConversionUtil;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.message.service.UploadFileTask;
import com.zalralix.ckg.ui.message.service.upload.UploadDialog;
import com.zalralix.ckg.ui.selector.adapter.SelectedMemberAdapter;
import com.zalralix.ckg.ui.selector.base.BaseSelectGroupOrgActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverListener;
import com.zalralix.ckg.ui.selector.base.watcher.ObserverManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Registers itself with ObserverManager so that observerUpData can redraw the avatar row.
 */
public class ActSignedMessage extends BaseActivity implements ObserverListener {

	private ImageView iv_add_signed_message, iv_image;
	private MyHorizontalListView hlv_sighed_message;
	private LinearLayout ll_signed_more;
	private TextView tv_signed_number;
	/**
	 * Same list object as BaseSelectedManager's getSelectNoMembers(): loadData fills it through
	 * the manager, while the adapter and sendMessage read it here, so it must not be replaced with
	 * a new list.
	 */
	private List<BaseSelectBean> checkUsers = null;
	/**
	 * Message text from the intent, shown in the editor. In picture mode this is what sendMessage
	 * sends, and uploadSuccess sets it to an empty string.
	 */
	private String et_msg = "";
	private EmojiconEditText et_signed_message_detail;
	public Dialog dialog_loading;

	private SecondTitleBarViewTv rl_titlebar;
	private SelectedMemberAdapter avatar_adapter;
	private RelativeLayout rl_signed_select;
	/**
	 * Touch-down position recorded by the list's touch listener, used to tell a tap from a swipe.
	 */
	private float downX;
	private float downY;
	private String group_id;
	/**
	 * When true the screen sends the image at imageUrl instead of typed text: the editor is hidden
	 * and send goes through the upload dialog.
	 */
	private boolean isSignPicture;
	private RxManager mRxManager = new RxManager();
	private String imageUrl = "";
	private String subjectId;
	private String subjectName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_signed_message);
		group_id = getIntent().getStringExtra("group_id");
		isSignPicture = getIntent().getBooleanExtra("isSignPicture", false);
		et_msg = getIntent().getStringExtra("et_msg");
		subjectId = getIntent().getStringExtra("subjectId");
		subjectName = getIntent().getStringExtra("subjectName");
		checkUsers = BaseSelectedManager.getInstance().getSelectNoMembers();
		// Empties the shared list so picks left over from an earlier screen don't become
		// recipients; loadData refills it.
		checkUsers.clear();
		// Registers the current user's id, read from the "uid" preference entry, with the
		// selection manager.
		BaseSelectedManager.getInstance().addMemberId(CommonVar.getInstance().getPerferceMap().get("uid"));

		// Paired with ObserverManager.clear() in onDestroy; while registered, observerUpData
		// refreshes the avatar row.
		ObserverManager.getInstance().add(this);
	}

	@Override
	public void initView() {
		iv_add_signed_message = (ImageView) findViewById(R.id.iv_add_signed_message);
		hlv_sighed_message = (MyHorizontalListView) findViewById(R.id.hlv_sighed_message);
		ll_signed_more = (LinearLayout) findViewById(R.id.ll_signed_more);
		tv_signed_number = (TextView) findViewById(R.id.tv_signed_number);
		rl_signed_select = (RelativeLayout) findViewById(R.id.rl_signed_select);
		tv_signed_number.setVisibility(View.GONE);
		et_signed_message_detail = (EmojiconEditText) findViewById(R.id.et_signed_message_detail);

		if (isSignPicture) {
			iv_image = (ImageView) findViewById(R.id.iv_image);
			iv_image.setVisibility(View.VISIBLE);
			et_signed_message_detail.setVisibility(View.GONE);
			imageUrl = getIntent().getStringExtra("imageUrl");
			GlideImageLoader.getInstance().displayImage(this, imageUrl, iv_image);
		}
		// Builds a SpannableString from et_msg through FaceConversionUtil for display in the
		// editor.
		SpannableString expressionString = FaceConversionUtil.getInstace(this).getExpressionString(this, et_msg);
		et_signed_message_detail.setText(expressionString);

		// The adapter is bound to the shared checkUsers list, so notifyDataSetChanged after
		// loadData or an observer update shows the new members.
		avatar_adapter = new SelectedMemberAdapter(this, checkUsers);
		hlv_sighed_message.setAdapter(avatar_adapter);
		iv_add_signed_message.setOnClickListener(this);
		ll_signed_more.setOnClickListener(this);

		dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
		// Stays up until loadData's callbacks close it on completion or error.
		dialog_loading.show();

		// 轻点成员列表（未滑动）时打开选择签收人
		hlv_sighed_message.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				Mylog.i("=======================" + ev.getAction());
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = ev.getX();
						downY = ev.getY();
						break;
					case MotionEvent.ACTION_UP:
						float upX = ev.getX();
						float upY = ev.getY();
						// Movement under 10 px on both axes counts as a tap. Example: down at
						// (100,50) and up at (105,52) gives 5 and 2, which opens the selector; up
						// at (130,50) gives 30 and is treated as a swipe.
						if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
							startSelectUser();
						}
						break;
				}
				// Returning false leaves the event unconsumed so the list still handles scrolling.
				return false;
			}
		});
	}

	private void startSelectUser() {
		Intent intent = new Intent();
		intent.setClass(this, BaseSelectGroupOrgActivity.class);
		intent.putExtra("type", 9);
		intent.putExtra("group_id", group_id);
		intent.putExtra("isSelectAll", isSelectAll);
		// Request code 115 is the one onActivityResult checks to read back isSelectAll.
		startActivityForResult(intent, 115);
	}

	@Override
	public void initLoad() {
		loadData();
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTvLeftOnclickListener(this);
		rl_titlebar.setTvRightOnclickListener(this);
		rl_titlebar.setTitleText("签收");
		rl_titlebar.setTvRightName("发送");
	}

	@Override
	protected void onDestroy() {
		// Clears the whole ObserverManager and BaseSelectedManager, not just this screen's
		// entries, then clears the RxManager that holds this screen's request subscriptions.
		ObserverManager.getInstance().clear();
		BaseSelectedManager.getInstance().clear();
		if (mRxManager != null){
			mRxManager.clear();
		}
		super.onDestroy();
	}

	/**
	 * Passed to the selector and updated from its result. Starts true, and falls back to true when
	 * the result lacks the extra.
	 */
	boolean isSelectAll = true;

	@Override
	protected void click(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			// Clears the SignedCheckedList singleton on the title-bar back, as onKeyDown does for
			// the hardware back key.
			SignedCheckedList.getInstance().removeAllCheckedList();
			onBackPressed();
		} else if (id == R.id.tv_right) {
			// Text is required only in text mode, since in picture mode the image is the content;
			// a recipient is required in both modes.
			if (!isSignPicture) {
				if (TextUtils.isEmpty(et_signed_message_detail.getText().toString().trim())) {
					ToastUtils.showTextToast(this, "签收消息不能为空", Boolean.valueOf(true), 60);
					return;
				}
			}
			if (checkUsers == null || checkUsers.size() == 0) {
				ToastUtils.showTextToast(this, "请选择签收人", Boolean.valueOf(true), 60);
				return;
			}
			checkSend();
		} else if (id == R.id.iv_add_signed_message) {
			startSelectUser();
		} else if (id == R.id.ll_signed_more) {
			startSelectUser();
		}
	}

	private void checkSend() {
		if (isSignPicture) {
			showUploadDialog();
		} else {
			sendMessage();
		}
	}

	List<UploadFileTask> mTaskList;

	UploadDialog mUploadDialog;

	List<FileGroupDataBean> select_file;

	private void showUploadDialog() {
		// The loading dialog stays up during the upload. The error and cancel callbacks close it,
		// or sendMessage's callbacks do after a successful upload.
		dialog_loading.show();
		// The upload dialog is built once with these list objects, so later calls clear them in
		// place instead of replacing them, keeping the dialog and its listener on the same lists.
		if (mTaskList == null) {
			mTaskList = new ArrayList<UploadFileTask>();
		} else {
			mTaskList.clear();
		}
		UploadFileTask mUploadFileTask = new UploadFileTask(new RxManager(), this);
		mUploadFileTask.setFile(imageUrl);
		// Takes the text after the last slash as the name, e.g. "/sdcard/pics/a.jpg" gives
		// "a.jpg"; with no slash, lastIndexOf returns -1, so the whole path is used.
		String fileName = mUploadFileTask.fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

		// A task with no MD5 is left out of the list after a toast; startTask below still runs
		// with whatever the list holds.
		if (TextUtils.isEmpty(mUploadFileTask.fileMD5)) {
			ToastUtils.showDownToast(getApplicationContext(), fileName + "文件异常,无法上传", 60);
		} else {
			mTaskList.add(mUploadFileTask);
		}

		if (select_file == null) {
			select_file = new ArrayList<FileGroupDataBean>();
		} else {
			select_file.clear();
		}
		// Created and given its listener only on the first send; later sends reuse it.
		if (mUploadDialog == null) {
			mUploadDialog = new UploadDialog(this, mTaskList, (ArrayList<FileGroupDataBean>) select_file, 1);
			mUploadDialog.setChangeListener(new UploadDialog.IUploadChangeListener() {
				@Override
				public void uploadSuccess(int _index) {
					// The uploaded file's URL is read from the first entry of select_file and sent
					// as link. et_msg is cleared, so in picture mode the posted text is empty.
					link = select_file.get(0).url;
					et_msg = "";
					sendMessage();
				}

				@Override
				public void uploadError(int _index) {
					// Cancels each pending task and empties both lists so the next send starts
					// fresh, then closes the loading dialog.
					if (mTaskList != null) {
						for (int i = 0; i < mTaskList.size(); i++) {
							mTaskList.get(i).cancelHttp();
						}
						mTaskList.clear();
					}
					showToast("图片上传失败");
					select_file.clear();
					if (dialog_loading != null && dialog_loading.isShowing()) {
						dialog_loading.cancel();
					}
				}

				@Override
				public void uploadCancelItem(int _index, int _cancel) {
					showToast("取消成功");
					if (dialog_loading != null && dialog_loading.isShowing()) {
						dialog_loading.cancel();
					}
					if (mTaskList != null) {
						for (int i = 0; i < mTaskList.size(); i++) {
							mTaskList.get(i).cancelHttp();
						}
						mTaskList.clear();
					}
					select_file.clear();
				}

				@Override
				public void uploadCancelAll(int _index) {
					showToast("取消成功");
					if (dialog_loading != null && dialog_loading.isShowing()) {
						dialog_loading.cancel();
					}
					if (mTaskList != null) {
						for (int i = 0; i < mTaskList.size(); i++) {
							mTaskList.get(i).cancelHttp();
						}
						mTaskList.clear();
					}
				}
			});
		}
		mUploadDialog.startTask();

	}

	/**
	 * URL of the uploaded image, set in uploadSuccess; it stays empty for text messages and
	 * sendMessage sends it either way.
	 */
	private String link= "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 115 updates isSelectAll; a null intent leaves the
		// previous value.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 115) {
				if (null != data) {
					isSelectAll = data.getBooleanExtra("isSelectAll", true);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key clears the same singleton as the title-bar back, then default
		// handling closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SignedCheckedList.getInstance().removeAllCheckedList();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadData() {
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupUserList(NetJsonParameterUtils.getGroupDetailInfo(this, group_id, "")).compose(RxSchedulerHelper.<BaseBean<JsonObject>>io_main()).subscribe(new Subscriber<BaseBean<JsonObject>>() {
			@Override
			public void onCompleted() {
				if (dialog_loading != null && dialog_loading.isShowing()) {
					dialog_loading.cancel();
				}
			}

			@Override
			public void onError(Throwable e) {
				Log.e("loadData", "onError", e);
				if (dialog_loading != null && dialog_loading.isShowing()) {
					dialog_loading.cancel();
				}
			}

			@Override
			public void onNext(BaseBean<JsonObject> baseBean) {
				// A result of 1 means success; any other value is shown through setErrorToast.
				if (baseBean.result == 1) {
					List<BaseSelectBean> m_list = Parser.parserGroupToOrgAndUsers(baseBean.data);
					if (m_list != null) {
						// 从群成员中去掉自己
						for (int i = 0; i < m_list.size(); i++) {
							if (CommonVar.getInstance().getPerferceMap().get("uid").equals(m_list.get(i).userId)) {
								m_list.remove(i);
								break;
							}
						}
						// Appends to the manager's list, which is the same object as checkUsers,
						// so the remaining members become recipients and the adapter sees them.
						BaseSelectedManager.getInstance().getSelectNoMembers().addAll(m_list);
						avatar_adapter.notifyDataSetChanged();
						// The first successful load swaps the add button for the avatar row.
						if (hlv_sighed_message.getVisibility() == View.GONE) {
							hlv_sighed_message.setVisibility(View.VISIBLE);
							iv_add_signed_message.setVisibility(View.GONE);
						}
						// Count of members kept after removing the current user, e.g. 5 members
						// including the user give "4人".
						tv_signed_number.setText(m_list.size() + "人");
					}
				} else {
					setErrorToast(baseBean);
				}
			}
		}));
	}

	private void sendMessage() {
		// Entries with memberType 2 go into dids by dirId and every other entry goes into uids by
		// userId. E.g. two users and one memberType-2 entry give two uids and one did.
		List<String> uids = new ArrayList<>();
		List<String> dids = new ArrayList<>();
		for (BaseSelectBean user : checkUsers) {
			if(user.memberType == 2){
				dids.add(user.dirId);
			}else{
				uids.add(user.userId);
			}
		}

		// Picture mode sends et_msg (empty after upload) plus link; text mode sends the editor
		// text, with link still empty.
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addSigned(NetJsonParameterUtils.addSigned(this, group_id, "0", subjectId, subjectName, isSignPicture ? et_msg : et_signed_message_detail.getText().toString(), link, uids, dids)).compose(RxSchedulerHelper.<BaseBean<Boolean>>io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {
			@Override
			public void onCompleted() {
				if (dialog_loading != null && dialog_loading.isShowing()) {
					dialog_loading.cancel();
				}
			}

			@Override
			public void onError(Throwable e) {
				Log.e("sendMessage", "onError", e);
				showToast("发送失败");
				if (dialog_loading != null && dialog_loading.isShowing()) {
					dialog_loading.cancel();
				}
			}

			@Override
			public void onNext(BaseBean<Boolean> baseBean) {
				if (baseBean.result == 1) {
					showToast("发送成功");
					// RESULT_OK tells the caller the message was posted before this screen closes.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					setErrorToast(baseBean);
				}
			}
		}));
	}

	@Override
	public void observerUpData() {
		avatar_adapter.notifyDataSetChanged();
	}
}
