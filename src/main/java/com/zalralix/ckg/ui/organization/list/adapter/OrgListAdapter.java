/*
 * Binds a list of OrgListBean organizations as rows. Each row can highlight a search keyword in
 * the name, can show a verification badge, and runs one of four tap actions chosen by the
 * constructor's type. The groupId and groupName given at construction are used only by the type 3
 * action, which forwards them with the organization to the group-creation screen. As in
 * OrgAdapter, isSearch decides whether the context is treated as a SearchOrgListActivity or an
 * OrganizationListActivity when the screen closes.
 */
package com.zalralix.ckg.ui.organization.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.common.bean.organization.OrgListBean;
import com.quadevo.utilslibrary.KeyWordUtil;
import com.zalralix.ckg.ui.organization.list.OrganizationListActivity;
import com.zalralix.ckg.ui.organization.list.SearchOrgListActivity;
import com.zalralix.ckg.ui.organization.list.viewholder.OrgViewHolder;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter<OrgViewHolder> {
    List<OrgListBean> mList;
    private Context mContext;
    private int type;
    private boolean isSearch;
    private String keyWord;
    private String groupId, groupName;
    /**
     * The highlight color is resolved once in the constructor from colorPrimary, so each bind
     * reuses it instead of looking it up again.
     */
    private int keyColor;

    /**
     * This only stores the keyword. Rows already on screen pick it up only when they are bound
     * again, so the adapter has to be notified after the call. A null or empty keyword turns
     * highlighting off.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public OrgListAdapter(Context mContext, List<OrgListBean> mList, boolean isSearch, int type, String groupId, String groupName) {
        this.mList = mList;
        this.mContext = mContext;
        this.type = type;
        this.isSearch = isSearch;
        this.groupId = groupId;
        this.groupName = groupName;
        keyColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
    }

    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_org, parent, false);
        return new OrgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgViewHolder holder, int position) {
        final OrgListBean orgsBean = mList.get(position);

        // KeyWordUtil.matcherSearchTitle does the highlighting with keyColor. When the keyword is
        // empty the plain name is set, which also clears any highlight left on a recycled holder.
        if (!TextUtil.isEmpty(keyWord)) {
            SpannableString spannableString = KeyWordUtil.matcherSearchTitle(keyColor, orgsBean.getName(), keyWord);
            holder.tv_name.setText(spannableString);
        } else {
            holder.tv_name.setText(orgsBean.getName());
        }
        // An isVerify of 0 or 3 shows the red badge, 1 shows the yellow two-line badge, and any
        // other value hides it. Every branch sets the visibility, so a badge on a recycled holder
        // never lingers.
        if (orgsBean.getIsVerify() == 0 || orgsBean.getIsVerify() == 3) {
            holder.tv_org_verify.setVisibility(View.VISIBLE);
            holder.tv_org_verify.setText("未认证");
            holder.tv_org_verify.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_org_verify.setBackgroundResource(R.drawable.bg_stroke_red);

        } else if (orgsBean.getIsVerify() == 1) {
            holder.tv_org_verify.setVisibility(View.VISIBLE);
            holder.tv_org_verify.setText("认证\r\n审核中");
            holder.tv_org_verify.setTextColor(mContext.getResources().getColor(R.color.verify_yellow));
            holder.tv_org_verify.setBackgroundResource(R.drawable.bg_stroke_waring);
        } else {
            holder.tv_org_verify.setVisibility(View.GONE);
        }

        // Only the last row hides its divider. With four rows, position 3 is GONE and positions 0
        // to 2 are VISIBLE.
        if (mList.size() - 1 == position) {
            holder.view_split.setVisibility(View.GONE);
        } else {
            holder.view_split.setVisibility(View.VISIBLE);
        }
        holder.rl_org.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type outside 0 to 3 matches no case, and the tap does nothing.
                switch (type) {
                    case 0:
                        Intent intent = new Intent(mContext, NewOrgMemberActivity.class);
                        intent.putExtra("isLoadData", true);
                        intent.putExtra("dir_id", orgsBean.getDirId());
                        // Unlike OrgAdapter, the member screen here also receives this
                        // organization's isRight value.
                        intent.putExtra("isRight", orgsBean.getIsRight());
                        mContext.startActivity(intent);
                        if (isSearch) {//搜索
                            ((SearchOrgListActivity) mContext).finish();
                        }
                        break;
                    case 1:
                        //跳转到创建组织群
                        Intent intent1 = new Intent(mContext, CreateOrgGroupActivity.class);
                        intent1.putExtra("dir_id", orgsBean.getDirId());
                        intent1.putExtra("name", orgsBean.getName());
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent1);
                        // Outside search the list activity is finished with finish. On the search
                        // screen finishAct is used instead.
                        if (!isSearch) {//原本列表数据
                            ((OrganizationListActivity) mContext).finish();
                        } else {
                            ((SearchOrgListActivity) mContext).finishAct();
                        }
                        break;
                    case 2://改变公司名称
                        Intent intent2 = new Intent();
                        intent2.setAction("CHANGE_ORG_NAME");
                        intent2.putExtra("dir_id", orgsBean.getDirId());
                        intent2.putExtra("name", orgsBean.getName());
                        mContext.sendBroadcast(intent2);
                        if (!isSearch) {//原本列表数据
                            ((OrganizationListActivity) mContext).finish();
                        } else {
                            ((SearchOrgListActivity) mContext).finishAct();
                        }
                        break;
                    case 3://带上群信息跳转到创建组织群
                        Intent intent_org = new Intent(mContext, CreateOrgGroupActivity.class);
                        intent_org.putExtra("dir_id", orgsBean.getDirId());
                        intent_org.putExtra("name", orgsBean.getName());
                        intent_org.putExtra("groupId", groupId);
                        intent_org.putExtra("groupName", groupName);
                        // start_type is always 3 here, since this case runs only when type is 3.
                        // The type 1 launch sends neither this value nor the group fields.
                        intent_org.putExtra("start_type", type);
                        intent_org.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent_org);
                        if (!isSearch) {//原本列表数据
                            ((OrganizationListActivity) mContext).finish();
                        } else {
                            ((SearchOrgListActivity) mContext).finishAct();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
