/*
 * Runs a search screen that stacks four fragments in one container (default with history, live
 * suggestions, results and no-data) and shows one at a time through setSelectVisible. Typing in
 * the search box drives the switching: the text is capped at 20 characters and cleaned, and its
 * first three characters decide when SearchingFragment is asked for new suggestions. The keyboard
 * search action opens the results and records the keyword in DefaultFragment's history. A
 * drop-down sort menu picks a community type that is forwarded to the result and default
 * fragments. Fragments are looked up by tag before being created, and the shared RxManager is
 * cleared on destroy.
 */
package com.zalralix.ckg.ui.community.search;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.popuwindow.Solve7PopupWindow;
import com.quadevo.common.api.NetParameterUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.CircleFragment;
import com.zalralix.ckg.ui.community.adapter.circle.ScreenAdapter;
import com.zalralix.ckg.ui.community.adapter.circle.SortAdapter;
import com.zalralix.ckg.utils.CommonVar;

public class HomeSearchActivity extends BaseFragmentActivity {

  public ClearEditText ed_search;
  /**
   * Collects the suggestion requests started through loadSearchAssoc; cleared in onDestroy.
   */
  RxManager rxManager;
  /**
   * Keyword from the last text change after cleaning: trimmed, with double quotes, percent signs
   * and single quotes removed; the keyboard search action reads it.
   */
  private String strKeyWord = "";

  private GridView gv_screen;
  private GridView gv_sort;
  private ImageView iv_search_cancel;
  private RelativeLayout rl_search_type;
  private ImageView iv_search_icon;
  private LinearLayout ll_other;
  private Solve7PopupWindow popupWindow;

  /**
   * Popup height; 0 means it has not been read yet, and it is taken from the screen height when
   * the popup is first built.
   */
  private int popupWindowHeight = 0;

  private int sortPosition = -1;
  private SortAdapter sortAdapter;
  private ScreenAdapter adapter;
  private TextView tv_search_title;
  /**
   * Label of the last chosen sort item; it starts at 全部 so the first opening of the popup checks
   * that item.
   */
  private String sortItem = "全部";
  /**
   * The four screens; initView either restores them by their class-name tag or creates them.
   */
  DefaultFragment defaultFragment;
  SearchingFragment searchingFragment;
  CircleFragment resultFragment;
  NodataFragment nodataFragment;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_home_search);
    // Created here and used by every suggestion request until onDestroy clears it.
    rxManager = new RxManager();
  }

  @Override
  public void initData() {
    super.initData();
  }

  @Override
  public void initTitleView() {
    super.initTitleView();
    tv_search_title = findViewById(R.id.tv_search_title);
    iv_search_icon = findViewById(R.id.iv_search_icon);
    ed_search = findViewById(R.id.clear_ed_search);
    iv_search_cancel = findViewById(R.id.iv_search_cancel);
    rl_search_type = findViewById(R.id.rl_search_type);
  }

  @Override
  public void initView() {
    super.initView();
    // After recreation the manager may still hold these fragments; reusing them under the same tag
    // that addFragment assigns avoids stacking duplicate copies in the container.
    FragmentManager restoredManager = getSupportFragmentManager();
    nodataFragment = (NodataFragment) restoredManager.findFragmentByTag(NodataFragment.class.getName());
    resultFragment = (CircleFragment) restoredManager.findFragmentByTag(CircleFragment.class.getName());
    searchingFragment = (SearchingFragment) restoredManager.findFragmentByTag(SearchingFragment.class.getName());
    defaultFragment = (DefaultFragment) restoredManager.findFragmentByTag(DefaultFragment.class.getName());
    if (nodataFragment == null) {
      nodataFragment = new NodataFragment();
    }
    if (resultFragment == null) {
      resultFragment = new CircleFragment();
    }
    if (searchingFragment == null) {
      searchingFragment = new SearchingFragment();
    }
    if (defaultFragment == null) {
      defaultFragment = new DefaultFragment();
    }
    // Both init calls run on every pass, for restored and new fragments alike, before the
    // fragments are added.
    defaultFragment.initType();
    resultFragment.initFragment(1);
    addFragment(getSupportFragmentManager(), defaultFragment);
    addFragment(getSupportFragmentManager(), searchingFragment);
    addFragment(getSupportFragmentManager(), resultFragment);
    addFragment(getSupportFragmentManager(), nodataFragment);
    // Hiding everything first means a restored manager that left another screen visible still
    // starts on the default screen.
    hideAllFragment(getSupportFragmentManager());
    showFragment(getSupportFragmentManager(), defaultFragment);
  }

  @Override
  public void initListener() {
    super.initListener();
    iv_search_cancel.setOnClickListener(this);
    rl_search_type.setOnClickListener(this);

    ed_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
          String text = ed_search.getText().toString();
          // setText below re-enters this watcher once; the text is then within the limit, so it
          // stops there with a single toast.
          if (text.length() > 20) {
            ToastUtils.showTextToast(getApplicationContext(), "字数已经超过了限制！(最多" + 20 + "个字符)", true, 60);
            // Example: pasting 25 characters keeps the first 20, and the cursor is then moved to
            // the end of the kept text.
            text = text.substring(0, 20);
            ed_search.setText(text);
            //设置新光标所在的位置
            Editable editable = ed_search.getText();
            Selection.setSelection(editable, text.length());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      @Override
      public void afterTextChanged(Editable editable) {
        strKeyWord = ed_search.getText().toString();
        // A cleared box returns to the default screen and stores the empty prefix, so the next
        // input is never taken as an unchanged prefix.
        if (TextUtils.isEmpty(strKeyWord)) {
          setSelectVisible(DEFAULT);
          hotKeyWrods = strKeyWord;
        } else {
          // Whitespace-only input stops here with strKeyWord left empty, so the visible screen
          // stays as it was and the keyboard search action shows the enter-a-keyword toast.
          strKeyWord = strKeyWord.trim();
          if (strKeyWord.length() == 0) {
            return;
          }
          // Removes every double quote, percent sign and single quote; input made only of these,
          // such as %'%, leaves nothing and shows the illegal-character toast.
          strKeyWord = strKeyWord.replaceAll("[\"%']", "");
          if (strKeyWord.length() == 0) {
            ToastUtils.showTextToast(getApplicationContext(), "请勿输入非法字符", true, 60);
            return;
          }
          // Above three characters only the first three act as the suggestion prefix: typing abcd
          // and then abcde keeps prefix abc, so the second change just shows the suggestion screen
          // without a new request. Up to three characters, every change requests with the whole
          // keyword. Before the first input the prefix is null, so the first comparison fails and
          // a request goes out.
          if (strKeyWord.length() > 3) {
            String substring = strKeyWord.substring(0, 3);
            if (substring.equals(hotKeyWrods)) {
              setSelectVisible(SERCHING);
            } else {
              hotKeyWrods = strKeyWord.substring(0, 3);
              // setResultStr runs before loadSearchAssoc, so the fragment already holds the new
              // prefix when the response builds its adapter.
              if (searchingFragment != null) {
                searchingFragment.setResultStr(hotKeyWrods);
              }
              setSelectVisible(SERCHING);
              loadSearchAssoc();
            }

          } else {
            hotKeyWrods = strKeyWord;
            if (searchingFragment != null) {
              searchingFragment.setResultStr(hotKeyWrods);
            }
            setSelectVisible(SERCHING);
            loadSearchAssoc();
          }
        }
      }
    });

    ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the search action is handled; returning false leaves the action unconsumed.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
          if (!TextUtils.isEmpty(strKeyWord)) {
            setSelectVisible(RESULT);
            // Searches with the cleaned keyword and also adds it to the default fragment's
            // history.
            resultFragment.searchData(strKeyWord);
            defaultFragment.notifyHistroy(strKeyWord);
          } else {
            ToastUtils.showTextToast(getApplicationContext(), "请先输入关键字", true, 60);//不能为空
          }
        }
        return false;
      }
    });
  }

  /**
   * Prefix of at most three characters last sent for suggestions; null until the first non-empty
   * input.
   */
  private String hotKeyWrods;


  /**
   * Builds the request parameters from the current prefix with the fixed topic type;
   * SearchingFragment adds the resulting subscription to rxManager.
   */
  private void loadSearchAssoc() {
    searchingFragment.searchAssoc(rxManager, NetParameterUtils.searchHot(this, hotKeyWrods, "topic"));
  }


  /**
   * Hides all four screens in one transaction and shows the chosen one in a second; a code outside
   * the four constants leaves every screen hidden.
   */
  public void setSelectVisible(int type) {
    //切换不同界面
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    hideAllFragment(fragmentManager);
    switch (type) {
      case DEFAULT: {
        showFragment(fragmentManager, defaultFragment);
        break;
      }
      case RESULT: {
        showFragment(fragmentManager, resultFragment);
        break;
      }
      case NO_DATA: {
        showFragment(fragmentManager, nodataFragment);
        break;
      }
      case SERCHING: {
        showFragment(fragmentManager, searchingFragment);
        break;
      }
    }
  }


  @Override
  protected void click(View view) {
    super.click(view);
    switch (view.getId()) {
      // ll_other gets this listener only once the popup is built, so its case can only fire after
      // showPopupWindow has created popupWindow.
      case R.id.iv_search_cancel: {
        this.finish();
        break;
      }
      case R.id.rl_search_type: {
        showPopupWindow(view);
        break;
      }
      case R.id.ll_other: {
        popupWindow.dismiss();
        break;
      }
    }
  }

  /**
   * Screen codes for setSelectVisible; the values only need to be distinct.
   */
  private static final int DEFAULT = 0;
  private static final int RESULT = 2;
  private static final int NO_DATA = 3;
  private static final int SERCHING = 1;

  /**
   * Only fragments not already hidden are added to the transaction. commitAllowingStateLoss lets
   * this run even after the activity state has been saved, at the cost of the change not being
   * kept on restore.
   */
  private void hideAllFragment(FragmentManager fragmentManager) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (!nodataFragment.isHidden()) {
      transaction.hide(nodataFragment);
    }
    if (!resultFragment.isHidden()) {
      transaction.hide(resultFragment);
    }
    if (!searchingFragment.isHidden()) {
      transaction.hide(searchingFragment);
    }
    if (!defaultFragment.isHidden()) {
      transaction.hide(defaultFragment);
    }
    transaction.commitAllowingStateLoss();
  }


  private void showFragment(FragmentManager fragmentManager, Fragment fragment) {
    // Committed after hideAllFragment's transaction, so this show is applied after the hides.
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.show(fragment);
    transaction.commitAllowingStateLoss();
  }

  private void addFragment(FragmentManager fragmentManager, Fragment fragment) {
    // The tag is the fragment's class name, the same key initView searches for on recreation; a
    // fragment that is already added is left alone.
    if (!fragment.isAdded()) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.home_search_content, fragment, fragment.getClass().getName());
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  protected void onStop() {
    // Saves the history before the base stop, so it is written each time the screen goes to the
    // background.
    defaultFragment.saveHistroy();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Releases the suggestion subscriptions collected in rxManager.
    rxManager.clear();
    super.onDestroy();
  }

  /**
   * Opens the result screen for a given keyword; unlike the keyboard search path it records no
   * history, which notifyHistroy does separately.
   */
  public void loadSearchReshut(String keyword) {
    setSelectVisible(RESULT);
    resultFragment.searchData(keyword);
  }

  /**
   * Forwards to the default fragment, which holds the history list.
   */
  public void notifyHistroy(String strKeyWord) {
    defaultFragment.notifyHistroy(strKeyWord);
  }

  /**
   * Removes a history entry by its position in the default fragment's list.
   */
  public void itemDelete(int position) {
    defaultFragment.itemDelete(position);
  }

  /**
   * The input method manager is fetched once and cached in imm. When it reports active, the
   * keyboard is hidden and the calling thread then sleeps 100 ms; called from showPopupWindow,
   * this pause comes before the popup is shown.
   */
  public void cancelSoftInput() {
    if (imm == null) {
      imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
      //强制隐藏键盘
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  private InputMethodManager imm;

  /**
   * The popup and its sort grid are built on the first call only. Later calls reuse them, re-check
   * the stored label, rotate the arrow from 0 to 180 degrees and show the popup below the clicked
   * view.
   */
  public void showPopupWindow(View view) {//显示PopupWindow
    cancelSoftInput();
    if (popupWindow == null) {
      if (popupWindowHeight == 0) {
        // Full screen height from CommonVar, read once and then kept in the field.
        popupWindowHeight = CommonVar.getInstance().getScreenHeight();
      }
      //加载弹出框的布局
      View contentView = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
              .inflate(R.layout.view_popu_circle, null);

      popupWindow = new Solve7PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, popupWindowHeight);
      // 必须加改行代码才能点击外部dismiss
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      //这里可以实现显示与隐藏动画。
      popupWindow.setAnimationStyle(R.style.PopupAnimation);

      // Every dismissal, whether by an outside tap, by ll_other or by a sort choice, turns the
      // arrow back from 180 to 0 degrees, undoing the rotation done when showing.
      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          ObjectAnimator arrow = ObjectAnimator.ofFloat(iv_search_icon, "rotationX", new float[]{
                  180.0f, 0.0F});
          arrow.setDuration(200);
          arrow.start();
        }
      });

      ll_other = contentView.findViewById(R.id.ll_other);
      ll_other.setOnClickListener(this);
      gv_screen = (GridView) contentView.findViewById(R.id.gv_screen);
      gv_sort = (GridView) contentView.findViewById(R.id.gv_sort);

      // Only the sort grid is used in this popup; the screen grid stays hidden.
      gv_screen.setVisibility(View.GONE);
      gv_sort.setVisibility(View.VISIBLE);
      sortAdapter = new SortAdapter(this);
      gv_sort.setAdapter(sortAdapter);
      gv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Maps the chosen label to a type code (全部 0, 帖子 1, 需求 2, 活动 3) with hotType 0; any
          // other label changes nothing, but the popup still closes.
          sortAdapter.setCheck(position);
          sortPosition = position;
          sortItem = (String) sortAdapter.getItem(position);
          switch (sortItem) {
            case "全部":
              changeCommunityType(0, 0);
              break;
            case "活动":
              changeCommunityType(3, 0);
              break;
            case "帖子":
              changeCommunityType(1, 0);
              break;
            case "需求":
              changeCommunityType(2, 0);
              break;
          }
          popupWindow.dismiss();
        }
      });
    }

    // Restores the check on the stored label, so the grid shows the last choice, or 全部 before any
    // choice.
    sortAdapter.setCheck(sortItem);
    ObjectAnimator arrow = ObjectAnimator.ofFloat(iv_search_icon, "rotationX", new float[]{0.0F,
            180.0F});
    arrow.setDuration(200);
    arrow.start();
    popupWindow.showAsDropDown(view);
  }

  /**
   * 更改Fragment
   */
  private void changeCommunityType(int sortType, int hotType) {
    // Sets the title for the code, then passes the code to the result fragment and reloads the
    // default fragment's hot searches for it; an unknown code leaves the title unchanged but is
    // still forwarded.
    switch (sortType) {
      case 0: {
        tv_search_title.setText("全部");
        break;
      }
      case 1: {
        tv_search_title.setText("帖子");
        break;
      }
      case 2: {
        tv_search_title.setText("需求");
        break;
      }
      case 3: {
        tv_search_title.setText("活动");
        break;
      }
    }
    resultFragment.changeCommunityType(sortType, hotType);
    defaultFragment.hotSearchData(sortType);
  }

}
