package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortUserBeanList;
import com.pinyin.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact list grouped by first letter, using Chinese pinyin order. Children are map keys, not
 * beans.
 */
public class FindCircleExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;

	private SQLiteDBService sqLiteDBService;


	private List<GroupMemberUserBean> datalist;
    /**
     * Keys are display name, "\u0000" and uid, so equal names stay separate. A repeated key keeps
     * the last bean.
     */
    private HashMap<String, GroupMemberUserBean> circleMap = new HashMap<>();

    private AssortUserBeanList assort = new AssortUserBeanList();//分组集合
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();


	public FindCircleExpandableAdapter(Context context, List<GroupMemberUserBean> groupCircleLists) {
		this.context = context;
		this.datalist = groupCircleLists;
        sqLiteDBService = SQLiteDBService.getInstance();


		// A null list is treated as empty.
		if (datalist == null) {
			datalist = new ArrayList<>();
		}
        for (int i = 0; i < datalist.size(); i++) {
            // The map is filled once here; later changes to the list are not reflected.
            circleMap.put(datalist.get(i).getShowName()+"\u0000"+datalist.get(i).uid, datalist.get(i));
        }

        Mylog.i("打印下 datalist数据=======" + datalist);
        sort();
	}


    /**
     * 实现中文拼音的排序
     */
    private void sort() {
        // Adds every key to the grouping structure, sorts the groups, then sorts the keys inside
        // each group with the same comparator.
        for (Map.Entry<String, GroupMemberUserBean> entry : circleMap
                .entrySet()) {
            String key = entry.getKey();
            // 装成list分组集合
            assort.getHashList().add(key);
        }
        assort.getHashList().sortKeyComparator(cnSort);
        // 分组后,再实现组内排序
        int size = assort.getHashList().size();
        for (int i = 0; i < size; i++) {
            List<String> values = assort.getHashList().getValueListIndex(i);
            Collections.sort(values, cnSort);
        }
    }


	@Override
	public int getGroupCount() {
        return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_item_contactlist, null);
			holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The child key always comes from circleMap, so this lookup finds the bean that produced
        // it.
        final GroupMemberUserBean member = circleMap.get(assort.getHashList().getValueIndex(groupPosition,
                childPosition));
        final String glideString = sqLiteDBService.findGlideStrById(member.uid, 1);
		GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(member.uid, 0), holder.iv_header, glideString, 2);
		holder.tv_userName.setText(member.getShowName());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtils.gotoPersonInfo(context, member.uid);
			}
		});
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.view_item_contactsgroup, null);
			holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
			// A clickable header consumes its taps, so the list does not receive them for expand
			// or collapse.
			convertView.setClickable(true);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
        // The header label comes from the first child's key. Every group holds at least one key
        // because groups are only created by adding keys.
        holder.tv_groupname.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    public AssortUserBeanList getAssort() {
        return assort;
    }

	class ViewHolder {
		private ImageView iv_header;
		private TextView tv_userName;
		private TextView tv_message;
		private TextView tv_date;
		private TextView tv_messagenumble;
	}

	class GroupViewHolder {
		private TextView tv_groupname;
	}
}
