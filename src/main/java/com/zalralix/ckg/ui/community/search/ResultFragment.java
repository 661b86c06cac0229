/*
 * Declares a fragment type with no members beyond those of BaseFragment.
 */
package com.zalralix.ckg.ui.community.search;

import com.quadevo.base.common.BaseFragment;

public class ResultFragment extends BaseFragment {
}
