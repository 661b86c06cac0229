/*
 * Sorts a file list and a folder list in place by name, owner name or creation time, driven by one
 * int sort type that each subclass stores. Bits 2, 4 and 8 pick the key, so 3 means time
 * descending. sortFileChange rewrites the type when a key is chosen, getCurrentSort builds the
 * matching label, and sortFile sends both lists to one of three sorters. Each sorter orders
 * ascending and then reverses the list when the direction bit is set.
 */
package com.quadevo.utilslibrary.sort;

import android.text.TextUtils;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.utilslibrary.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SortFileManager {
    /**
     * Every sort and label here reads the type through this method, so a subclass's stored and
     * persisted value is what takes effect.
     */
    public abstract int getCurrentSortType();
    public abstract void setCurrentSortType(int currentSortType);
    public static final int sortTypeTime = 2;
    public static final int sortTypeName = 4;
    public static final int sortTypeLocation = 8;

    // Bit 0x1 of the current sort type marks descending order.
    public String getCurrentSort(int sortType) {
        String text;
        // Checks run name, then location, then time, so a sortType with several key bits gets the
        // name label.
        if ((sortType & sortTypeName) == sortTypeName) {
            text = "按名称排序";
        } else if ((sortType & sortTypeLocation) == sortTypeLocation) {
            text = "按归属排序";
        } else if ((sortType & sortTypeTime) == sortTypeTime) {
            text = "按时间排序";
        } else {
            text = "";
        }
        // The arrow is added only when the current type holds every bit of sortType. For example,
        // current 5 with sortType 4 gives the down arrow before the name label, while current 2
        // with sortType 4 gives the label alone.
        if ((getCurrentSortType() & sortType) == sortType) {
            if ((getCurrentSortType() & 0x1) == 0x1) {
                text = "↓"+text;
            } else {
                text = "↑"+text;
            }
        }
        return text;
    }

    public <T> void sortFileChange(int sortType) {
        // Choosing the active key flips only the direction bit, so 3 becomes 2 (time ascending)
        // and back to 3. Choosing another key replaces the whole type with sortType, which starts
        // ascending for 2, 4 or 8.
        if ((getCurrentSortType() & sortType) == sortType) {
            setCurrentSortType(getCurrentSortType() ^ 1);
        } else {
            setCurrentSortType(sortType);
        }
    }

    /**
     * Both lists get the same key and direction; when no key bit is set, neither list is touched.
     */
    public <T> void sortFile(List<T> sharedFile, List<T> sharedFolder) {
        if ((getCurrentSortType() & sortTypeName) == sortTypeName) {
            sortFileToName(sharedFile);
            sortFileToName(sharedFolder);
        } else if ((getCurrentSortType() & sortTypeLocation) == sortTypeLocation) {
            sortFileToLocation(sharedFile);
            sortFileToLocation(sharedFolder);
        } else if ((getCurrentSortType() & sortTypeTime) == sortTypeTime) {
            sortFileToTime(sharedFile);
            sortFileToTime(sharedFolder);
        }
    }

    public <T> void sortFileToTime(List<T> list) {
        if (list == null) {
            return;
        }
        // Orders ascending by creation time, and equal times fall back to the ids compared as
        // integers. An empty id on either side makes the pair equal. v2 is cast to v1's class, so
        // each list must hold a single element class; elements of any other class compare as
        // equal.
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T v1, T v2) {
                if (v1 instanceof SharedFolderAndFileBean) {
                    SharedFolderAndFileBean file1 = (SharedFolderAndFileBean) v1;
                    long time1 = file1.createTime;
                    SharedFolderAndFileBean file2 = (SharedFolderAndFileBean) v2;

                    long time2 = file2.createTime;

                    if (time1 != time2) {
                        if (time1 > time2) {
                            return 1;
                        } else {
                            return -1;
                        }

                    } else {
                        String num1Str = file1.id;
                        String num2Str = file2.id;

                        if (TextUtils.isEmpty(num1Str) || TextUtils.isEmpty(num2Str)) {
                            return 0;
                        }
                        // Example: ids "12" and "9" give 3, so "9" sorts first, unlike a plain
                        // string comparison.
                        return Integer.parseInt(num1Str) - Integer.parseInt(num2Str);
                    }

                } else if (v1 instanceof FileGroupDataBean) {
                    FileGroupDataBean file1 = (FileGroupDataBean) v1;
                    long time1 = file1.created;
                    FileGroupDataBean file2 = (FileGroupDataBean) v2;
                    long time2 = file2.created;

                    if (time1 != time2) {
                        if (time1 > time2) {
                            return 1;
                        } else {
                            return -1;
                        }

                    } else {
                        String num1Str = file1.id;
                        String num2Str = file2.id;

                        if (TextUtils.isEmpty(num1Str) || TextUtils.isEmpty(num2Str)) {
                            return 0;
                        }
                        return Integer.parseInt(num1Str) - Integer.parseInt(num2Str);
                    }
                }
                return 0;
            }
        });

        // Reversal runs after the ascending sort, so in descending order tied elements also appear
        // in reverse of their ascending order.
        if ((getCurrentSortType() & 0x1) == 0x1) {
            Collections.reverse(list);
        }
    }

    public <T> void sortFileToLocation(List<T> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T v1, T v2) {
                String belongName1 = "";
                String belongName2 = "";
                // Only SharedFolderAndFileBean elements supply belongName as the key, and the
                // order comes from StringUtils.compare.
                if (v1 instanceof SharedFolderAndFileBean) {
                    belongName1 = ((SharedFolderAndFileBean) v1).belongName;
                    belongName2 = ((SharedFolderAndFileBean) v2).belongName;
                }else if(v1 instanceof FileGroupDataBean){
                }
                return StringUtils.compare(belongName1,belongName2);
            }
        });

        if ((getCurrentSortType() & 0x1) == 0x1) {
            Collections.reverse(list);
        }
    }

    public <T> void sortFileToName(List<T> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T v1, T v2) {
                String title1 = "";
                String title2 = "";
                // The field used is chosen from v1 alone. If v1 has a non-empty fileName, both
                // sides compare fileName; otherwise both compare folderName.
                if (v1 instanceof SharedFolderAndFileBean) {
                    SharedFolderAndFileBean file1 = (SharedFolderAndFileBean) v1;
                    if (!TextUtils.isEmpty(file1.fileName)) {
                        title1 = file1.fileName;
                        title2 = ((SharedFolderAndFileBean) v2).fileName;
                    } else {
                        title1 = file1.folderName;
                        title2 = ((SharedFolderAndFileBean) v2).folderName;
                    }
                } else if (v1 instanceof FileGroupDataBean) {
                    FileGroupDataBean file1 = (FileGroupDataBean) v1;
                    title1 = file1.name;
                    FileGroupDataBean file2 = (FileGroupDataBean) v2;
                    title2 = file2.name;
                }
                return StringUtils.compare(title1,title2);
            }
        });

        if ((getCurrentSortType() & 0x1) == 0x1) {
            Collections.reverse(list);
        }
    }
}
