/*
 * Shows keyword suggestions for the search box in a list. HomeSearchActivity first passes the
 * current prefix through setResultStr, then calls searchAssoc with its RxManager and request
 * parameters. The request is scheduled through io_main, and its subscription is added to that
 * manager. A successful response refills the list; the first success builds the adapter with the
 * stored prefix, and later ones refresh it.
 */
package com.zalralix.ckg.ui.community.search;

import android.os.Bundle;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.search.adapter.HomeSearchKeywordAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class SearchingFragment extends BaseFragment {

  private ListView mLv_home_new_search_result;
  /**
   * Refilled in place and never reassigned, so the field always refers to the instance handed to
   * the adapter.
   */
  private List<String> searchResult = new ArrayList<>();
  private HomeSearchKeywordAdapter mKeywordAdapter;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_search_keyword);
  }
  @Override
  public void initView() {
    mLv_home_new_search_result = (ListView) mContentView.findViewById(R.id.lv_home_new_search_result);
  }

  public void searchAssoc(RxManager rxManager, Map<String, String> stringStringMap) {
    rxManager.add(NetWorks.getInstance().getCommonApi().searchAssoc(stringStringMap).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<String>>>() {
      @Override
      public void onCompleted() {


      }

      @Override
      public void onError(Throwable e) {
        Mylog.e("onError", e);
      }

      @Override
      public void onNext(BaseBean<List<String>> baseBean) {
        // A result of 1 marks success; any other value goes to the base error toast and keeps the
        // previous suggestions on screen.
        if (baseBean.result == 1) {
          searchResult.clear();
          searchResult.addAll(baseBean.data);
          if (mKeywordAdapter == null) {
            // The adapter also acts as the list's item click listener; the prefix passed here is
            // whatever setResultStr stored last.
            mKeywordAdapter = new HomeSearchKeywordAdapter(getActivity(), searchResult,hotKeyWrods);
            mLv_home_new_search_result.setAdapter(mKeywordAdapter);
            mLv_home_new_search_result.setOnItemClickListener(mKeywordAdapter);
          } else {
            mKeywordAdapter.notifyDataSetChanged();
          }
        } else {
          setErrorToast(baseBean);
        }
      }
    }));
  }

  private String hotKeyWrods = "";
  /**
   * Stores the prefix for an adapter created later and passes it at once to an adapter that
   * already exists.
   */
  public void setResultStr(String hotKeyWrods) {
    this.hotKeyWrods = hotKeyWrods;
    if (mKeywordAdapter != null) {
      mKeywordAdapter.setResultStr(hotKeyWrods);
    }
  }

}
