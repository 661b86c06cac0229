/*
 * Display row that wraps a list of ads for a banner. It turns that list into two parallel lists,
 * one of image addresses and one of titles, in the same order, so index i in both refers to the
 * same ad.
 */
package com.zalralix.ckg.ui.community.adapter;

import com.quadevo.common.bean.home.AdsBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表顶部的广告轮播行，图片和标题与 topStories 一一对应
 */
public class BannerItem implements DisplayedItem {

    private List<AdsBean> topStories;

    public BannerItem(List<AdsBean> topStories) {
        this.topStories = topStories;
    }

    public List<AdsBean> getTopStories() {
        return topStories;
    }

    /**
     * Builds a fresh list on every call. A null topStories throws here and in getTitles.
     */
    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        for (AdsBean ad : topStories) {
            images.add(ad.image);
        }
        return images;
    }

    public List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        for (AdsBean ad : topStories) {
            titles.add(ad.title);
        }
        return titles;
    }
}
