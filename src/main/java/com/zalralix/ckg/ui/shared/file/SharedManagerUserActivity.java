/*
 * Shows the members of one role group of a shared folder, chosen by fromType (1 admin, 2 editor, 3
 * viewer), and lets the user add members through an organization picker or delete several at once.
 * initData reads the extras, initLoad fetches the group, and sortListData tags each member with a
 * sort letter before filling the adapter and the letter side bar. The first tap on tv_manager
 * enters selection mode; after that, tv_manager toggles select all, row taps toggle single
 * members, and the bottom button confirms and deletes. Selection lives both in each bean's
 * isSelected and in selectList, and every path updates the two together. Adding goes through the
 * BaseSelectedManager singleton, which is seeded before the picker opens and read back in
 * onActivityResult.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.BaseSharedBean;
import com.quadevo.common.bean.file.SharedFileUserBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.country.CharacterParserUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.shared.file.adapter.ManagerPersonAdapter;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;
import com.pinyin.PinyinSharedFileUserComparator;
import com.pinyin.PinyinStrComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

/**
 * description ：默认管理员   也可以设置成其他角色人员
 */
public class SharedManagerUserActivity extends BaseActivity {
	private ManagerPersonAdapter managerAdapter;
	private boolean selectAll;//用来判断是否已显示为全选
	private boolean isManager;//当你点击管理的时候才是从未选中到选中的基本状态初始状态
	private boolean isAddOrDelete;//只有当有添加和删除操作的时候才为true 加true从而实现刷新上一页的列表
	private TextView tv_center;
	private TextView tv_manager;
	private TextView tv_add_user;
	private Button btn_one_next;
	/**
	 * 第一次获取显示到列表的所有成员
	 */
	private List<SharedFileUserBean> mList;

	/**
	 * 要指定删除的成员的集合
	 */
	private List<SharedFileUserBean> selectList;
	private RelativeLayout rl_no_data;
	/**
	 * 1默认是批量删除  2默认批量选中所有
	 */
	private int managerType = 0;
	private RelativeLayout rl_manager_delete;
	private RxManager mRxManager;// rxJava的管理者
	private CommonDialog deleteDialog;
	private Dialog show_dialog;
	private TextView tv_tip_msg;
	/**
	 * 1管理员，2编辑者，3查看者
	 */
	private int fromType;
	private String folderId;
	private BaseSharedBean baseSharedBean;

	private ListView lv_department;
	private AssortView assort_list;
	private CharacterParserUtil characterParser;
	// 根据拼音来排列ListView里面的数据类
	private PinyinSharedFileUserComparator comparator;
	// 根据拼音来排列ListView里面的数据类
	private PinyinStrComparator strComparator;
	private ImageView iv_not_data;
	private ImageView iv_left;
	/**
	 * One letter per member is collected by filledData, then deduplicated and sorted to feed the
	 * side bar.
	 */
	private List<String> strList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shared_file_user);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		fromType = intent.getIntExtra("form_type", 0);
		folderId = intent.getStringExtra("folderId");
		mRxManager=new RxManager();
		strList = new ArrayList<>();
		characterParser = CharacterParserUtil.getInstance();
		comparator = new PinyinSharedFileUserComparator();
		strComparator = new PinyinStrComparator();
	}


	@Override
	public void initTitleView() {
		super.initTitleView();
		iv_left=(ImageView) findViewById(R.id.iv_left);
		tv_center=(TextView) findViewById(R.id.tv_center);
		tv_add_user=(TextView) findViewById(R.id.tv_add_user);
		tv_manager=(TextView) findViewById(R.id.tv_manager);
		tv_center.setText(getIntent().getStringExtra("titleName"));
		// Stays disabled until loadData finds members that can be removed.
		tv_manager.setEnabled(false);
		//当成员列表是管理员身份来访问的时候，需要把添加按钮是隐藏的
		if (fromType==1&&getIntent().getIntExtra("roleType",0)==1&&!getIntent().getBooleanExtra("isCreator",false)) {
			tv_add_user.setVisibility(View.GONE);
			tv_manager.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		show_dialog=DialogUtil.setCenterDialog(this, R.string.please_wait,true);
		rl_manager_delete=(RelativeLayout) findViewById(R.id.rl_manager_delete);
		btn_one_next=(Button) findViewById(R.id.btn_one_next);
		rl_no_data=(RelativeLayout)findViewById(R.id.rl_no_data);
		tv_tip_msg=(TextView) findViewById(R.id.tv_tip_msg);
		iv_not_data=(ImageView)findViewById(R.id.iv_not_data);

		tv_tip_msg.setText(getString(R.string.click_right_add));

		assort_list = (AssortView) findViewById(R.id.assort_list);
		lv_department = (ListView) findViewById(R.id.lv_department);
		TextView tv_sideBar_str = (TextView) findViewById(com.zalralix.mylibrary.R.id.tv_sideBar_str);
		assort_list.setTextView(tv_sideBar_str);
		managerAdapter=new ManagerPersonAdapter(this);
		lv_department.setAdapter(managerAdapter);
	}

	@Override
	public void initListener() {
		iv_left.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		tv_add_user.setOnClickListener(this);
		btn_one_next.setOnClickListener(this);

		lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows respond only in selection mode, and creator rows (isCreator 1) never enter
				// selectList, so the creator can't be deleted.
				if (managerType!=0){
					SharedFileUserBean bean = mList.get(position);
					if (bean.isCreator != 1) {
						delSelectData(bean);
					}
				}
			}
		});
		assort_list.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			@Override
			public void onTouchAssortListener(String str) {
				// The touched letter's first char is looked up as a section; -1 means no row
				// carries that letter, so the list doesn't move.
				int position = managerAdapter.getPositionForSection(str.charAt(0));
				if (position != -1) {
					lv_department.setSelection(position);
				}
			}
		});
	}
	/**
	 * Toggles one member, then recomputes the header label and delete button from the new count.
	 */
	private void delSelectData(SharedFileUserBean bean){
		// The branch reads the old isSelected flag, so the list update must come before the flip
		// below.
		if (bean.isSelected){
			selectList.remove(bean);
		}else{
			selectList.add(bean);
		}
		bean.isSelected=!bean.isSelected;
		if (selectList.size()>0){
			btn_one_next.setEnabled(true);
			// The creator is not selectable, so the admin list counts one fewer: with 5 admins the
			// total is 4, and picking the 4th sets managerType 2 and the header to unselect all.
			int selectSize=fromType == 1?mList.size()-1:mList.size();
			if (selectList.size()==selectSize){
				selectAll=true;
				managerType=2;
				tv_manager.setText(getString(R.string.unselect_all_user));
			}else{
				managerType=1;
				tv_manager.setText(getString(R.string.chose_all_user));
				selectAll=false;
			}
			managerAdapter.setManagerType(managerType);
		}else {
			// With nothing selected, delete is disabled but the screen stays in selection mode
			// (managerType 1).
			btn_one_next.setEnabled(false);
			managerType=1;
			tv_manager.setText(getString(R.string.chose_all_user));
			selectAll=false;
			managerAdapter.setManagerType(managerType);
		}
		managerAdapter.notifyDataSetChanged();
		setBtnNextView(selectList.size(), fromType == 1?mList.size()-1:mList.size());
	}

	@Override
	public void initLoad() {
		show_dialog.show();
		loadData();
	}
	private void loadData() {
		// Requests the members of folderId for this role; the wait dialog shown in initLoad is
		// cancelled on completion or error, and the subscription is held in mRxManager until
		// onDestroy.
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getRoleMemberList(NetJsonParameterUtils.getRoleMemberList(this,folderId,fromType))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<BaseSharedBean>>() {
					@Override
					public void onCompleted() {
					show_dialog.cancel();
					}

					@Override
					public void onError(Throwable e) {
					show_dialog.cancel();
					}

					@Override
					public void onNext(BaseBean<BaseSharedBean> sharedFileGetBean) {
					if (sharedFileGetBean.result==1) {
						baseSharedBean = sharedFileGetBean.data;
						// Takes the member list of the group that matches this screen's role from
						// the response.
						if (fromType==1){
							mList= baseSharedBean.admin.memberList;
							sortListData(mList);
						}else if (fromType==2){
							mList= baseSharedBean.editor.memberList;
							sortListData(mList);
						}else if (fromType==3){
							mList= baseSharedBean.viewer.memberList;
							sortListData(mList);
						}
						// The admin list counts as empty at one member, matching the minus one in
						// the selectable total.
						setTvManagerEnabled(fromType == 1? mList.size()!=1:mList.size() !=0);
					} else {
						setErrorToast(sharedFileGetBean);

					}
					}
				}));}
	/**
	 * 当没有人员的时候无需编辑
	 */
	private void setTvManagerEnabled(boolean visible){
		tv_manager.setEnabled(visible);
	}
	/**
	 * 对list进行字母和“#”排序
	 */
	private void sortListData(List<SharedFileUserBean> list) {
		// A null or empty list shows the no-data view instead of updating the adapter.
		if (list!=null&&list.size()>0) {
			rl_no_data.setVisibility(View.GONE);
			// 根据a-z进行排序源数据
			List<SharedFileUserBean> filledData = filledData(list);
			Collections.sort(filledData, comparator);
			managerAdapter.setMemberBeanList(filledData);
			// strList holds a letter for every member at this point, so duplicates are dropped
			// before sorting.
			strList = StringUtils.getDistinctBySet(strList);
			Collections.sort(strList, strComparator);
			assort_list.setAssort(strList);
		}else{
			rl_no_data.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 为ListView填充数据
	 */
	private List<SharedFileUserBean> filledData(List<SharedFileUserBean> date) {
		// Letters from an earlier load are cleared so the side bar only shows the current members.
		strList.clear();
		for (int i = 0; i < date.size(); i++) {
			SharedFileUserBean filterDateList = date.get(i);
			// The creator's name gets a "$" prefix once; the check stops a second prefix when the
			// same beans are sorted again after a delete, and a null name becomes "$null" by Java
			// string concatenation.
			if (filterDateList.isCreator==1&&(filterDateList.userName==null||!filterDateList.userName.startsWith("$"))){
				filterDateList.userName="$"+filterDateList.userName;
			}
			if (!TextUtils.equals(date.get(i).userName, "")) {
				String pinyin = characterParser.getSelling(date.get(i).userName);
				// The first char of the pinyin decides the group: A to Z under itself, the
				// creator's "$" under "&", and anything else under "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sortString=sortString.toUpperCase();
					strList.add(sortString);
					filterDateList.setSortLetters(sortString);
				} else if (sortString.matches("\\$")) {
					strList.add("&");
					filterDateList.setSortLetters("&");
				} else {
					strList.add("#");
					filterDateList.setSortLetters("#");
				}
			} else {
				strList.add("#");
				filterDateList.setSortLetters("#");
			}
		}
		return date;
	}
	@Override
	public void onClick(View v) {
		int vId=v.getId();
		if(vId == R.id.iv_left){
			onBackClick();
		}else if(vId==R.id.tv_add_user){
			startSelectOrg();
		}else if(vId==R.id.tv_manager){
			// Created on the first tap on manage; rows can't be selected before that, since
			// managerType is still 0.
			if (selectList==null){
				selectList=new ArrayList<>();
			}
			// The first tap enters selection mode; each later tap toggles select all.
			if (!isManager){
				isManager=true;
				managerType=1;
				managerAdapter.setManagerType(managerType);
				tv_manager.setText(getString(R.string.chose_all_user));
				rl_manager_delete.setVisibility(View.VISIBLE);
				tv_add_user.setVisibility(View.GONE);
				// The label starts at 0 of the selectable total.
				setBtnNextView(0, fromType == 1?mList.size()-1:mList.size());
			}else{
				delSelectManager();
			}
		}else if(vId==R.id.btn_one_next){
			showDeleteDialog();
		}
	}
	/**
	 * In selection mode, back leaves the mode instead of closing the screen.
	 */
	private void onBackClick(){
		if (isManager)
		{
			refreshView();
			// refreshView has just set selectAll to false, so this clears every selection and
			// empties selectList.
			setData(selectAll);
		}else{
			dealBack();
		}
	}
	/**
	 * Flips isManager, and its callers reach it only while it is true, so it leaves selection mode
	 * with selectAll false and delete disabled.
	 */
	private void refreshView(){
		isManager=!isManager;
		selectAll=isManager;
		btn_one_next.setEnabled(isManager);
		managerType=0;
		managerAdapter.setManagerType(managerType);
		tv_manager.setText(getString(R.string.manager));
		rl_manager_delete.setVisibility(View.GONE);
		tv_add_user.setVisibility(View.VISIBLE);
	}
	/**
	 * 在全选和取消全选之间切换
	 */
	private void delSelectManager(){
		if(!selectAll){
			selectAll=true;
			tv_manager.setText(getString(R.string.unselect_all_user));
		}else{
			selectAll=false;
			tv_manager.setText(getString(R.string.chose_all_user));
		}
		// Keeps managerType in step with selectAll: 2 when all are selected, 1 otherwise.
		managerType=selectAll?2:1;
		managerAdapter.setManagerType(managerType);
		btn_one_next.setEnabled(selectAll);
		setData(selectAll);
	}

	/**
	 * Sets isSelected on every non-creator bean, then rebuilds selectList from the selectAll
	 * field, which callers have just passed in.
	 */
	private void setData(boolean selectTrue){
		SharedFileUserBean fileUserBean=null;
		for (SharedFileUserBean bean :mList
				) {
			if (bean.isCreator==1){
				fileUserBean=bean;
			}else{
				bean.isSelected=selectTrue;
			}
		}
		managerAdapter.notifyDataSetChanged();
		selectList.clear();
		if (selectAll){
			// Example: 4 admins including the creator leave 3 in selectList, and the label reads
			// 3/3.
			selectList.addAll(mList);
			if (fileUserBean!=null){
				selectList.remove(fileUserBean);
			}
		}
		setBtnNextView(selectList.size(),  fromType == 1?mList.size()-1:mList.size());
	}

	/**
	 * 底部文字的显示
	 * @param selectNum 已选数量
	 * @param allNum 可选总数
	 */
	private void setBtnNextView(int selectNum,int allNum){
		// Shows the selected count over the selectable count.
		btn_one_next.setText("删除 "+selectNum+"/"+allNum);
	}

	/**
	 * 把已有成员的id放入已选列表，再打开选择页面
	 */
	private void startSelectOrg() {
		// Before the first successful load there are no existing members to seed, so the tap does
		// nothing.
		if (baseSharedBean==null){
			return;
		}
		BaseSelectedManager.getInstance().clearList();
		Intent intent = new Intent(this, BaseSelectOrgActivity.class);
		intent.putExtra("form_type", 25);
		intent.putExtra("is_file_shared", true);
		intent.putExtra("select_type", 1);
		// Seeds the ids of this role and the roles above it: the admin list seeds admins only,
		// editors seed admins and editors, and viewers seed all three groups.
		if (fromType==1){
			BaseSelectedManager.getInstance().getMemberIds().addAll(baseSharedBean.admin.memberUids);
		}else if (fromType==2){
			BaseSelectedManager.getInstance().getMemberIds().addAll(baseSharedBean.admin.memberUids);
			if (baseSharedBean.editor.memberUids!=null&&baseSharedBean.editor.memberUids.size()>0) {
				BaseSelectedManager.getInstance().getMemberIds().addAll(baseSharedBean.editor.memberUids);
			}
		}else if (fromType==3){
			BaseSelectedManager.getInstance().getMemberIds().addAll(baseSharedBean.admin.memberUids);
			if (baseSharedBean.editor.memberUids!=null&&baseSharedBean.editor.memberUids.size()>0) {
				BaseSelectedManager.getInstance().getMemberIds().addAll(baseSharedBean.editor.memberUids);
			}
			if (baseSharedBean.viewer.memberUids!=null&&baseSharedBean.viewer.memberUids.size()>0) {
				BaseSelectedManager.getInstance().getMemberIds().addAll(baseSharedBean.viewer.memberUids);
			}
		}
		// Request code 2 is the one checked in onActivityResult.
		startActivityForResult(intent, 2);
	}

	private void showDeleteDialog(){
		// Built once and reused; confirming runs deleteUser.
		if (deleteDialog==null){
			deleteDialog= new CommonDialog(this, false, true, new CommonDialog.OnClickLister() {
				@Override
				public void handleConfirm() {
					deleteUser();
				}

				@Override
				public void handleCancel() {
				}
			});
			deleteDialog.setConfirmAndCancelColor(R.color.btn_login_bg_press,R.color.dark_gray);
		}
		deleteDialog.show("确定删除共享文件夹成员?");
	}
	/**
	 * 批量删除成员
	 */
	private void deleteUser() {
		show_dialog.show();
		// Joins the non-creator uids with commas and drops the trailing one, e.g. uids 11 and 12
		// become "11,12".
		StringBuffer sbufferLetters=new StringBuffer();
		for (int i=0;i< selectList.size();i++){
			if(selectList.get(i).isCreator!=1){
				sbufferLetters.append(selectList.get(i).uid);
				sbufferLetters.append(",");}
		}
		// If every selected member was the creator, nothing is sent and the wait dialog closes.
		if (sbufferLetters.length()==0){
			show_dialog.cancel();
			return;
		}
		// Uses the same parameter builder as adding, with an empty department id string.
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().deleteRoleMember(NetJsonParameterUtils.addRoleManager(this,folderId,sbufferLetters.deleteCharAt(sbufferLetters.length()-1).toString(),"",fromType))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<String>>() {
					@Override
					public void onCompleted() {
						show_dialog.cancel();
					}

					@Override
					public void onError(Throwable e) {
						show_dialog.cancel();
					}

					@Override
					public void onNext(BaseBean<String> baseBean) {
						if (baseBean.result==1) {
							// Marks a change so dealBack returns RESULT_OK, then drops the deleted
							// members, sorts again and leaves selection mode.
							isAddOrDelete=true;
							showToast(getString(R.string.delete_file_success));
							mList.removeAll(selectList);
							selectList.clear();
							sortListData(mList);
							refreshView();
						} else {
							setErrorToast(baseBean);
						}
					}
				}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result with RESULT_OK is handled; the choices are read back from the
		// singleton.
		if (resultCode == RESULT_OK &&requestCode==2) {
			dealRoleMember(BaseSelectedManager.getInstance().getSelectNoMembers());
		}
	}

	/**
	 * 添加成员，如果选择的是单个成员就是组合用户id发送接口，如果是部门就是部门id发送接口
	 *
	 * @param selectBeens 选中的成员和部门
	 */
	private void dealRoleMember(List<BaseSelectBean> selectBeens) {
		// Splits the choices by memberType: 1 goes to user ids, anything else to department ids.
		// Example: user 7, department 3, user 9 give "7,9" and "3". Either string may be empty.
		StringBuffer sbufferLetters = new StringBuffer();
		StringBuffer sbufferDirIds = new StringBuffer();
		BaseSelectBean bean;
		for (int i = 0; i < selectBeens.size(); i++) {
			bean = selectBeens.get(i);
			if (bean.getMemberType() == 1) {
				sbufferLetters.append(bean.getUserId());
				sbufferLetters.append(",");
			} else {
				sbufferDirIds.append(bean.dirId);
				sbufferDirIds.append(",");
			}
		}
		if (sbufferLetters.length()>0) {
			sbufferLetters.deleteCharAt(sbufferLetters.length() - 1);
		}
		if (sbufferDirIds.length()>0) {
			sbufferDirIds.deleteCharAt(sbufferDirIds.length() - 1);
		}
		//调用接口
		addRoleManager(sbufferLetters.toString(), sbufferDirIds.toString());
	}

	/**
	 * 添加成员接口
	 * @param sbufferUIds 用户id，逗号分隔
	 * @param sbufferDirIds 部门id，逗号分隔
	 */
	private void addRoleManager(String sbufferUIds,String sbufferDirIds) {
		show_dialog.show();
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addRoleMember(NetJsonParameterUtils.addRoleManager(this,folderId,sbufferUIds,sbufferDirIds,fromType))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<String>>() {
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						show_dialog.cancel();
					}
					@Override
					public void onNext(BaseBean<String> baseBean) {
						// On success the wait dialog stays up, because loadData cancels it when
						// the reload completes; the singleton is cleared after the reload is
						// started.
						if(baseBean.result==1) {
							isAddOrDelete = true;
							showToast(getString(R.string.add_success));
							loadData();
							BaseSelectedManager.getInstance().clearList();
						}else{
							show_dialog.cancel();
							setErrorToast(baseBean);
						}
					}
				}));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests and empties the shared picker state so the next screen starts
		// clean.
		mRxManager.clear();
		BaseSelectedManager.getInstance().clearList();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key acts only once; returning true keeps the default
		// back from closing the screen in selection mode.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void dealBack(){
		// A result is set only after an add or delete succeeded; the viewer list also returns its
		// current member count as a string.
		if (isAddOrDelete) {
			if (fromType==3){
				Intent intent = new Intent();
				intent.putExtra("memberCount",String.valueOf(mList.size()));
				setResult(RESULT_OK,intent);
			}else{
				setResult(RESULT_OK);
			}
		}
		onBackPressed();
	}
}
