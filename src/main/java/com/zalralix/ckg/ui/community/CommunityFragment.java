/*
 * Hosts the community tab as a two-page ViewPager, with the circle page at index 0 and the more
 * page at index 1, under a title bar, a row of four category labels and a floating header. Title
 * taps and page swipes both keep currentItem and the title indicators in step. Label taps report a
 * function point and pass a category number to the circle page. A single onClick serves this
 * fragment's own views as well as the views inside the write dialog and the popup, which are built
 * on first use and then reused. The circle page gets a reference to this fragment, and the public
 * methods restyle the labels, toggle the floating header and refresh the circle list.
 */
package com.zalralix.ckg.ui.community;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.views.popuwindow.Solve7PopupWindow;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.LogManager;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.FragmentAdapter;
import com.zalralix.ckg.ui.community.adapter.circle.CreateCommunityAdapter;
import com.zalralix.ckg.ui.community.circle.HomeSendActivity;
import com.zalralix.ckg.ui.community.demand.ActFindSendRequirement;
import com.zalralix.ckg.ui.community.events.CreaterActActivity;
import com.zalralix.ckg.ui.community.search.HomeNewSearchActivity;
import com.zalralix.ckg.ui.community.search.HomeSearchActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 :社群新主界面
 */
public class CommunityFragment extends BaseFragment implements HomeTabClickListener{

    /**
     * Pages in pager order: index 0 is the circle page and index 1 the more page. Both the switch
     * in onPageSelected and the title taps rely on this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Mirrors the pager's selected index, which is 0 or 1. It is set both on title taps and in
     * onPageSelected, so the two stay in step.
     */
    private int currentItem = 0;
    private RelativeLayout rl_people, rl_discovery;

    private TextView tv_people, tv_discovery;
    private View view_people, view_discovery;
    private ImageView iv_right, iv_icon_pull;

    private FragmentAdapter mAdapter;

    private MoreFragment moreFragment;
    private CircleFragment peopleFragment;

    private TextView tv_recommend, tv_post, tv_demand, tv_activity;

    private LinearLayout ll_community_more;

    private ViewPager mViewPager;

    RelativeLayout rl_more_suspension;

    private ImageView iv_shaixuan, iv_group_edit;

    /**
     * Created on the first showPopupWindow call and reused after that; onClick also dismisses it
     * when ll_other is tapped.
     */
    private Solve7PopupWindow popupWindow;
    /**
     * Stays 0 until the popup is first built, when it is filled from the screen height and passed
     * as the popup's height.
     */
    private int popupWindowHeight = 0;

    private LinearLayout ll_other;
    private GridView gv_screen;
    private CreateCommunityAdapter adapter;

    RelativeLayout rl_community_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_community);
    }

    @Override
    public void initTitleView() {
        rl_people = mContentView.findViewById(R.id.rl_people);
        rl_discovery = mContentView.findViewById(R.id.rl_discovery);
        iv_right = mContentView.findViewById(R.id.iv_right);
        iv_write = mContentView.findViewById(R.id.iv_write);
    }

    @Override
    public void initView() {
        tv_people = mContentView.findViewById(R.id.tv_people);
        tv_discovery = mContentView.findViewById(R.id.tv_discovery);
        view_people = mContentView.findViewById(R.id.view_people);
        view_discovery = mContentView.findViewById(R.id.view_discovery);
        iv_icon_pull = mContentView.findViewById(R.id.iv_icon_pull);
        rl_more_suspension = mContentView.findViewById(R.id.rl_more_suspension);
        rl_community_search = mContentView.findViewById(R.id.rl_community_search);
        ll_community_more = mContentView.findViewById(R.id.ll_community_more);
        mViewPager = mContentView.findViewById(R.id.viewPager);
        // The first title label's text is set here in code rather than taken from the layout.
        tv_people.setText("社群");

        tv_recommend = mContentView.findViewById(R.id.tv_recommend);
        tv_post = mContentView.findViewById(R.id.tv_post);
        tv_demand = mContentView.findViewById(R.id.tv_demand);
        tv_activity = mContentView.findViewById(R.id.tv_activity);
        iv_shaixuan = mContentView.findViewById(R.id.iv_shaixuan);
        iv_group_edit  = mContentView.findViewById(R.id.iv_group_edit);
        // Recommend is the default category, so its label starts in the selected style; the other
        // three keep the layout's styling until changeViewType runs.
        setViewType(tv_recommend, true);

        // Pages are built last because initFragment needs the mViewPager found above.
        initFragment();
    }

    /**
     * 设置浮动组件的显示隐藏
     */
    public void setSuspensionVisibility(int visibility) {
        // Only GONE gets the transparent header and the plain search background; VISIBLE and
        // INVISIBLE both get the white header and the alternate search background.
        if (visibility == View.GONE) {
            ll_community_more.setBackgroundResource(R.color.transparent);
            rl_community_search.setBackgroundResource(R.drawable.bg_community_search);
        } else {
            ll_community_more.setBackgroundResource(R.color.fyj_color_ffffff);
            rl_community_search.setBackgroundResource(R.drawable.bg_community_search_visibility);
        }
        rl_more_suspension.setVisibility(visibility);
    }

    public int getSuspensionVisibility() {
        return this.rl_more_suspension.getVisibility();
    }

    /**
     * 初始化下面多个页面
     */
    private void initFragment() {
        moreFragment = new MoreFragment();
        peopleFragment = new CircleFragment();
        // Gives the circle page a back reference to this fragment.
        peopleFragment.setCommunityFragment(this);

        mFragments.add(peopleFragment);
        mFragments.add(moreFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        // This listener handles swipes; title taps change the page through setCurrentItem, which
        // also ends up in onPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only indices 0 and 1 exist, so any other index leaves the state unchanged.
                switch (i) {
                    case 0:
                        currentItem = 0;
                        refreshTitleView(0);
                        break;
                    case 1:
                        currentItem = 1;
                        refreshTitleView(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void initListener() {
        // The views registered here come from initTitleView and initView, so both must have run
        // first.
        rl_people.setOnClickListener(this);
        rl_discovery.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_write.setOnClickListener(this);
        iv_shaixuan.setOnClickListener(this);
        iv_group_edit.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        tv_post.setOnClickListener(this);
        tv_demand.setOnClickListener(this);
        tv_activity.setOnClickListener(this);
        rl_community_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles taps from this fragment's views, from the write dialog's views and from the
        // popup's ll_other, because all of them register this fragment as their listener.
        switch (v.getId()) {
            case R.id.iv_dismiss:
                writeDialog.cancel();
                break;
            case R.id.iv_group_edit:
                // Editing first needs write-storage permission, and the popup opens only once that
                // permission is granted.
                checkOnePermission();
                break;
            case R.id.iv_right:
                startActivity(new Intent(getActivity(), HomeNewSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.iv_shaixuan:
                // The filter popup belongs to the circle page, which anchors it under this icon.
                peopleFragment.showPopupWindow(iv_shaixuan);
                break;
            case R.id.ll_other:
                popupWindow.dismiss();
                break;
            case R.id.rl_community_search:
                startCommunitySearch();
                break;
            case R.id.rl_discovery:
                // setCurrentItem is skipped when the pager is already on that page, but
                // currentItem is set either way.
                if (currentItem != 1) {
                    mViewPager.setCurrentItem(1);
                }
                currentItem = 1;
                break;

            case R.id.rl_people:
                if (currentItem != 0) {
                    mViewPager.setCurrentItem(0);
                }
                currentItem = 0;
                break;
            case R.id.rl_write:
                writeDialog.cancel();
                break;
            case R.id.iv_write:
                showDialog();
                break;
            // Each label reports a function point and passes a category number to the circle page:
            // 0 is recommend, 1 post, 2 demand and 3 activity, the same numbering that
            // changeViewType uses.
            case R.id.tv_activity:
                LogManager.getInstance().reportFunctionPoint("社群", "活动");
                peopleFragment.changeCommunityType(3, 0);
                break;
            case R.id.tv_demand:
                LogManager.getInstance().reportFunctionPoint("社群", "需求");
                peopleFragment.changeCommunityType(2, 0);
                break;
            case R.id.tv_post:
                LogManager.getInstance().reportFunctionPoint("社群", "帖子");
                peopleFragment.changeCommunityType(1, 0);
                break;
            // Each of the three publish entries closes the dialog and opens the matching editor.
            // The post entry starts the activity before cancelling the dialog, while the other two
            // cancel first.
            case R.id.tv_publish_activity:
                writeDialog.cancel();
                startActivity(new Intent(getActivity(), CreaterActActivity.class));
                break;
            case R.id.tv_publish_demand:
                writeDialog.cancel();
                startActivity(new Intent(getActivity(), ActFindSendRequirement.class));
                break;
            case R.id.tv_publish_post:
                startActivity(new Intent(getActivity(), HomeSendActivity.class));
                writeDialog.cancel();
                break;
            case R.id.tv_recommend:
                LogManager.getInstance().reportFunctionPoint("社群", "推荐");
                peopleFragment.changeCommunityType(0, 0);
                break;
        }
    }

    /**
     * Opens the in-community search with a right-to-left slide. iv_right opens a different search
     * screen with the same animation.
     */
    private void startCommunitySearch() {
        startActivity(new Intent(getActivity(), HomeSearchActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only onGuarantee opens the edit popup. A deny and a close both show the same toast, and
     * onFinish does nothing.
     */
    private void checkOnePermission() {
        HiPermission.create(getActivity())
                .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast(getString(R.string.permission_on_close));
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast(getString(R.string.permission_on_close));
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        showPopupWindow(iv_group_edit);
                    }
                });
    }


    /**
     * Built once by showDialog; its child views are kept only so that listeners can be attached to
     * them.
     */
    private Dialog writeDialog;
    private RelativeLayout rl_write;
    private ImageView iv_dismiss;
    private TextView tv_publish_post, tv_publish_demand, tv_publish_activity;
    private ImageView iv_write;

    private void showDialog() {
        // The dialog and its listeners are created on the first call only, and later calls show
        // the same instance.
        if (writeDialog == null) {
            View view = View.inflate(getActivity(), R.layout.view_dialog_write, null);
            writeDialog = DialogUtil.getBottomDialog(getActivity(), view, true);
            rl_write = view.findViewById(R.id.rl_write);
            iv_dismiss = view.findViewById(R.id.iv_dismiss);
            tv_publish_activity = view.findViewById(R.id.tv_publish_activity);
            tv_publish_demand = view.findViewById(R.id.tv_publish_demand);
            tv_publish_post = view.findViewById(R.id.tv_publish_post);

            rl_write.setOnClickListener(this);
            iv_dismiss.setOnClickListener(this);
            tv_publish_activity.setOnClickListener(this);
            tv_publish_demand.setOnClickListener(this);
            tv_publish_post.setOnClickListener(this);
        }
        writeDialog.show();
    }


    @Override
    public void onTabClick(TabButton tabButton) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Switches the title between its two page states. Type 0 shows the people underline, the
     * search icon and the pull icon; any other value shows the discovery underline and hides both
     * icons.
     */
    private void refreshTitleView(int type) {
        if (type==0) {       //推荐
            view_people.setVisibility(View.VISIBLE);
            view_discovery.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
            iv_icon_pull.setVisibility(View.VISIBLE);
        } else {    //发现
            view_people.setVisibility(View.GONE);
            view_discovery.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
            iv_icon_pull.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the circle page's refreshData, so initFragment must have run for peopleFragment
     * to exist.
     */
    public void refreContactList() {
        peopleFragment.refreshData();
    }

    public MoreFragment getMoreFragment() {
        return moreFragment;
    }

    // 清除子FragmentManager的引用
    @Override
    public void onDetach() {
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detach. If that field name is not present in the linked support library, or
        // cannot be written, the exception is rethrown unchecked from onDetach.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // 选中项字号较大、颜色较深
    private void setViewType(TextView view, boolean isMyCicle) {
        // Selected labels use 16sp and gray_dark; unselected labels use 14sp and color_aaaaaa.
        if (isMyCicle) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(getResources().getColor(R.color.gray_dark));
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }


    /**
     * Highlights exactly one of the four labels for a category number. -1 is treated like 0
     * (recommend), and values outside -1..3 leave all labels as they were. For example, 2 makes
     * tv_demand 16sp gray_dark and sets the other three to 14sp color_aaaaaa.
     */
    public void changeViewType(int sortPosition) {
        switch (sortPosition) {
            case -1:
            case 0:
                setViewType(tv_recommend, true);
                setViewType(tv_post, false);
                setViewType(tv_demand, false);
                setViewType(tv_activity, false);
                break;
            case 1:
                setViewType(tv_recommend, false);
                setViewType(tv_post, true);
                setViewType(tv_demand, false);
                setViewType(tv_activity, false);
                break;
            case 2:
                setViewType(tv_recommend, false);
                setViewType(tv_post, false);
                setViewType(tv_demand, true);
                setViewType(tv_activity, false);
                break;
            case 3:
                setViewType(tv_recommend, false);
                setViewType(tv_post, false);
                setViewType(tv_demand, false);
                setViewType(tv_activity, true);
                break;

            default:
                break;
        }
    }


    /**
     * Builds the publish popup on the first call; every call then shows it as a drop-down below
     * the given view.
     */
    public void showPopupWindow(View view) {
        if (popupWindow == null) {
            // The screen height is read once and cached, so the popup keeps that height on later
            // builds of this fragment's popup.
            if (popupWindowHeight == 0) {
                popupWindowHeight = CommonVar.getInstance().getScreenHeight();
            }
            Activity activity = getActivity();
            // 一个自定义的布局，作为显示的内容
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.view_popu_circle, null);

            popupWindow = new Solve7PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, popupWindowHeight);
            // 设置此参数获得焦点，否则无法点击
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 需要设置一下此参数，点击外边可消失
            BitmapDrawable bitmapDrawable = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(bitmapDrawable);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            // PopupWindow消失的监听器
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {

                        }
                    });

            // ll_other's tap reaches onClick, which dismisses the popup.
            ll_other = contentView.findViewById(R.id.ll_other);

            ll_other.setOnClickListener(this);

            gv_screen = contentView.findViewById(R.id.gv_screen);
            gv_screen.setNumColumns(3);
            adapter = new CreateCommunityAdapter(getActivity());
            gv_screen.setAdapter(adapter);
            gv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Items are matched by their label text. A label that matches none of the
                    // cases opens nothing, but the popup is still dismissed.
                    String screenName = (String) adapter.getItem(i);
                    switch (screenName) {
                        case "帖子":
                            startActivity(new Intent(getActivity(), HomeSendActivity.class));
                            break;
                        case "需求":
                            startActivity(new Intent(getActivity(), ActFindSendRequirement.class));
                            break;
                        case "活动":
                            startActivity(new Intent(getActivity(), CreaterActActivity.class));
                            break;
                    }

                    popupWindow.dismiss();
                }
            });
        }

        // The popup is shown below the anchor on every call, whether it was just built or reused.
        popupWindow.showAsDropDown(view);
    }

}
