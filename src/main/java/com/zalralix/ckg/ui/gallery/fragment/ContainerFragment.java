/*
 * Hosts one gallery page and picks which child fragment displays its image. newInstance packs the
 * url, an AnimationRect, an enter-animation flag and a first-page flag into the arguments.
 * onCreateView reads them back and calls displayPicture, which swaps the chosen fragment into the
 * R.id.child container. Oversized or very tall images go to LargePictureFragment, urls containing
 * ".gif" go to GifPictureFragment, and every other image goes to GeneralPictureFragment.
 */
package com.zalralix.ckg.ui.gallery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.gallery.GifPictureFragment;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;

public class ContainerFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; displayPicture is skipped while it is null.
     */
    String url;
    boolean animateIn;

    /**
     * The key names "url", "rect", "animationIn" and "firstOpenPage" are read back in onCreateView
     * and displayPicture, so both places must use the same names.
     */
    public static ContainerFragment newInstance(String url, AnimationRect rect, boolean animateIn, boolean firstOpenPage) {

        ContainerFragment fragment = new ContainerFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        args.putParcelable("rect", rect);
        args.putBoolean("animationIn", animateIn);
        args.putBoolean("firstOpenPage", firstOpenPage);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.gallery_container_layout, container, false);

        Bundle args = getArguments();

        url = args.getString("url");
        animateIn = args.getBoolean("animationIn");
        // The stored flag is cleared once it has been read, so a later onCreateView on the same
        // fragment shows the image without replaying the enter animation.
        args.putBoolean("animationIn", false);

        if (this.url != null) {
            displayPicture(url, animateIn);
        }

        return v;
    }

    public void displayPicture(final String url, final boolean animateIn) {

        Mylog.i("111111111111 displayPicture");
        // May be null; it is passed on as-is to the GIF and general fragments.
        final AnimationRect rect = getArguments().getParcelable("rect");
        boolean firstOpenPage = getArguments().getBoolean("firstOpenPage");
        // The flag is reset after being read, so only the first displayPicture call on this
        // fragment sees true.
        if (firstOpenPage) {
            getArguments().putBoolean("firstOpenPage", false);
        }
        int[] imageWidthHeightToUrl = UIUtils.getImageWidthHeightToUrl(url);
        // Both stay 0 when the helper returns null or fewer than two values, which turns off the
        // size checks below and leaves only the too-large-to-read test.
        int imgW = 0, imgH = 0;
        if (imageWidthHeightToUrl != null && imageWidthHeightToUrl.length >= 2) {
            imgW = imageWidthHeightToUrl[0];
            imgH = imageWidthHeightToUrl[1];
        }
        // Integer division sets the ratio test: 600x3100 gives 3100/600 = 5, so it takes the large
        // branch, while 600x2999 gives 4 and falls through. The imgW > 0 guard avoids dividing by
        // zero.
        if (SystemUtils.isThisBitmapTooLargeToRead(url) || imgH >= 4000 || imgW >= 3000
                || (imgW > 0 && imgH / imgW >= 5)) {//长图处理
            Mylog.i("Image==" + url);
            LargePictureFragment fragment = LargePictureFragment.newInstance(url, animateIn);
            // getChildFragmentManager throws when the fragment is not attached.
            // commitAllowingStateLoss lets the replace run even after state has been saved.
            if (isAdded())
                getChildFragmentManager().beginTransaction().replace(R.id.child, fragment).commitAllowingStateLoss();
        } else {
            Fragment fragment = null;

            // This is a substring match, so ".gif" anywhere in the url selects the GIF fragment.
            if (!TextUtils.isEmpty(url) && url.contains(".gif")) {
                //gif
                fragment = GifPictureFragment.newInstance(url, rect, animateIn);
            } else {
                // If newInstance throws, the exception is logged and fragment stays null, so
                // nothing is placed in the container.
                try {
                    Mylog.i("111111111111 GeneralPictureFragment");
                    fragment = GeneralPictureFragment.newInstance(url, rect, animateIn);
                } catch (Exception e) {
                    Log.d("displayPicture", "Container", e);
                }
            }

            if (fragment != null && isAdded())
                getChildFragmentManager().beginTransaction().replace(R.id.child, fragment).commitAllowingStateLoss();
        }
    }


}
