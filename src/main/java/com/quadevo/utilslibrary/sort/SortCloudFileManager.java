/*
 * Keeps the sort type for one file list as a lazily created singleton. The field initializer reads
 * it from the preference key SP_sort_cloud_type, defaulting to 3 (time, descending), and each
 * change is written back. The sorting itself is inherited from SortFileManager.
 */
package com.quadevo.utilslibrary.sort;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.utils.CommonVar;

public class SortCloudFileManager extends SortFileManager {
    private static SortCloudFileManager instance;

    private int currentSortType = PreferenceUtils.getInstance(CommonVar.getInstance().getContext()).getInt("SP_sort_cloud_type",3);

    private SortCloudFileManager() {
    }

    public static SortCloudFileManager getInstance() {
        if (instance == null) {
            instance = new SortCloudFileManager();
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
        PreferenceUtils.getInstance(CommonVar.getInstance().getContext()).put("SP_sort_cloud_type",currentSortType);
    }
}
