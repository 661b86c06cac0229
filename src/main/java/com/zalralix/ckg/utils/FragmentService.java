/*
 * Keeps a fixed set of fragments in one container and switches between them by showing one and
 * hiding the rest, so none is destroyed and each keeps its view state. initFragment must run
 * exactly once before either showFragment overload, because both iterate the list it stores.
 * onDestroy releases that list and the manager.
 */
package com.zalralix.ckg.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class FragmentService {
	private FragmentManager mFragmentManager;
	private String mCurrentFragmentTag;

	private List<Fragment> mFragments;

	public FragmentService(final FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	/**
	 * Each fragment is tagged with its simple class name, so showFragment(String) expects that
	 * name. Two fragments of the same class would share a tag, and the string overload would show
	 * both. A second call throws IllegalStateException.
	 */
	public void initFragment(int resId, final Fragment... fragments) {
		if (mFragments != null) {
			throw new IllegalStateException("already init");
		}
		mFragments = Arrays.asList(fragments);
		final FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (Fragment f : fragments) {
			ft.add(resId, f, f.getClass().getSimpleName());
		}
		// commitAllowingStateLoss does not throw after onSaveInstanceState, but a commit made then
		// can be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	public void showFragment(final String tag) {
		final FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (Fragment f : mFragments) {
			if (TextUtils.equals(f.getTag(), tag)) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
		// Only this overload records the current tag; showFragment(Fragment) leaves
		// getCurrentFragmentTag unchanged.
		mCurrentFragmentTag = tag;
	}

	public void showFragment(final Fragment aFragment) {
		final FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (Fragment f : mFragments) {
			if (f == aFragment) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
	}

	public Fragment getFragment(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}

	public String getCurrentFragmentTag() {
		return mCurrentFragmentTag;
	}

	public void onDestroy() {
		mFragments = null;
		mFragmentManager = null;
	}
}
