/*
 * Fragment for one GIF page of the picture viewer. newInstance stores the URL, thumbnail rectangle
 * and a fade-in flag in the arguments. onCreateView builds a full-size GifImageView, loads the GIF
 * into it with Glide and fades it in when the flag asks for it.
 */
package com.quadevo.base.views.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pl.droidsonroids.gif.GifImageView;

/**
 * 大图浏览中的 GIF：居中显示并播放，单击关闭
 */
public class GifPictureFragment extends Fragment {

    public static GifPictureFragment newInstance(String url, AnimationRect rect, boolean animateIn) {
        GifPictureFragment fragment = new GifPictureFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putParcelable("rect", rect);
        args.putBoolean("animationIn", animateIn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GifImageView gifView = new GifImageView(getActivity());
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gifView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // asGif makes Glide decode the data as an animated GIF, and SOURCE caches the original
        // download on disk rather than a resized result.
        Glide.with(this).load(getArguments().getString("url")).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifView);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that arrives after the fragment is detached, when
                // getActivity is null, or while the activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
            }
        });
        // 打开动画：淡入，只播放一次
        if (getArguments().getBoolean("animationIn")) {
            // The flag is cleared in the arguments, which outlive the view, so re-creating the
            // view does not replay the fade.
            getArguments().putBoolean("animationIn", false);
            gifView.setAlpha(0f);
            gifView.animate().alpha(1f).setDuration(300);
        }
        return gifView;
    }
}
