/*
 * Keeps an in-memory record of which conversations are pinned, keyed as type, underscore, id, with
 * 1 meaning pinned and 0 not. init reloads the map from SQLite and stores type "1" entries under
 * the mixed id of the entry id and the current uid. setTopMsg does that mixing itself, but
 * getTopMsg does not, so a caller reading a type "1" entry must pass the already-mixed id.
 */
package com.zalralix.ckg.ui.message;

import com.quadevo.common.bean.GetTopListBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.utils.CommonVar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息置顶数据缓存
 * isTop 0,不置顶；1置顶
 */

public class TopMessageManager {
    private Map<String, Integer> topMaps = new HashMap<>();

    private static TopMessageManager instance;
    private TopMessageManager() {

    }

    public void init() {
        topMaps.clear();
        List<GetTopListBean> getTopListBeans = SQLiteDBService.getInstance().selectAllTop();
        String mUid = CommonVar.getInstance().getPerferceMap().get("uid");
        for (GetTopListBean bean : getTopListBeans) {
            if ("1".equals(bean.type)) {
                String mix = StringUtils.getMixId(bean.id, mUid);
                topMaps.put(getKey(bean.type, mix), 1);
            } else {
                topMaps.put(getKey(bean.type, bean.id), 1);
            }
        }
    }

    /**
     * Also drops the singleton, so the next getInstance returns a fresh, empty manager that needs
     * init again.
     */
    public void clear() {
        topMaps.clear();
        instance = null;
    }

    private String getKey(String type, String mixOrGid) {
        return type + "_" + mixOrGid;
    }

    public void setTopMsg(String type, String mixOrGid, int isTop) {
        String mUid = CommonVar.getInstance().getPerferceMap().get("uid");
        if ("1".equals(type)) {
            topMaps.put(getKey(type, StringUtils.getMixId(mixOrGid, mUid)), isTop);
        } else {
            topMaps.put(getKey(type, mixOrGid), isTop);
        }
    }

    /**
     * Missing keys and null values both read as 0.
     */
    public int getTopMsg(String type, String mixOrGid) {
        String key = getKey(type, mixOrGid);
        if (topMaps.containsKey(key)) {
            Integer value = topMaps.get(key);
            if (value != null) {
                return value;
            } else
                return 0;
        } else
            return 0;
    }

    public static TopMessageManager getInstance() {
        if (instance == null) {
            instance = new TopMessageManager();
        }
        return instance;
    }

}
