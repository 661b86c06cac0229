/*
 * Holds the sort type for another file list as a lazily created singleton. The constructor
 * replaces the field's default 3 with the value stored under SP_sort_shared_type, which itself
 * defaults to 3 (time, descending). setCurrentSortType updates the field and persists it for
 * SortFileManager's sorts to read.
 */
package com.quadevo.utilslibrary.sort;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.utils.CommonVar;

public class SortSharedFileManager extends SortFileManager {
    private static SortSharedFileManager instance;

    private int currentSortType = 3;

    private SortSharedFileManager(){
        currentSortType = PreferenceUtils.getInstance(CommonVar.getInstance().getContext()).getInt("SP_sort_shared_type",3);
    }

    public static SortSharedFileManager getInstance() {
        if (instance == null) {
            instance = new SortSharedFileManager();
        }
        return instance;
    }

    @Override
    public int getCurrentSortType() {
        return currentSortType;
    }

    @Override
    public void setCurrentSortType(int currentSortType) {
        this.currentSortType = currentSortType;
        PreferenceUtils.getInstance(CommonVar.getInstance().getContext()).put("SP_sort_shared_type",currentSortType);
    }
}
