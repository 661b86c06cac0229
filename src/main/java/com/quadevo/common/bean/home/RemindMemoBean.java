/*
 * Serializable reminder memo that doubles as a row of the tb_remind_memo table, with DbFiled
 * naming the column for each annotated field. Identity rests on mem_id alone, so equals and
 * hashCode let collections treat two memos with the same mem_id as one.
 */
package com.quadevo.common.bean.home;

import com.quadevo.common.bean.VoicesBean;
import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;
import java.util.List;

@DbTable(value = "tb_remind_memo")
public class RemindMemoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The DbFiled value names the column; keep it in step with the table when renaming fields.
     */
    @DbFiled("mem_id")
    public String mem_id;
    @DbFiled("message_id")
    public String message_id;
    public Integer label_id;
    public Integer is_voice;
    public Integer remind_type;
    @DbFiled("subject_id")
    public String subject_id;
    @DbFiled("subject_name")
    public String subject_name;
    @DbFiled("group_id")
    public String group_id;
    @DbFiled("group_name")
    public String group_name;
    @DbFiled("from_user_id")
    public String from_user_id;
    @DbFiled("from_user_name")
    public String from_user_name;
    @DbFiled("user_name")
    public String user_name;
    public String photo;
    public String photo_count;
    @DbFiled("content")
    public String content;
    public String close_remind;
    public String repeat_time;
    public String repeat_date;
    public String label_name;
    @DbFiled("reminder_time")
    public long reminder_time;
    public String created;
    public Integer label_index;
    public List<VoicesBean> voices;

    /**
     * Prints only the id, subject, group, sender, user name and content fields plus reminder_time;
     * label, repeat, photo and voice fields are left out.
     */
    @Override
    public String toString() {
        return "RemindMemoBean{" +
                "mem_id='" + mem_id + '\'' +
                ", message_id='" + message_id + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_name='" + group_name + '\'' +
                ", from_user_id='" + from_user_id + '\'' +
                ", from_user_name='" + from_user_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", content='" + content + '\'' +
                ", reminder_time=" + reminder_time +
                '}';
    }

    /**
     * Two memos are equal when their mem_id strings match, whatever else differs; any other object
     * falls back to identity comparison. This memo's mem_id must be non-null, since it is
     * dereferenced directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RemindMemoBean){
            RemindMemoBean temp = (RemindMemoBean)obj;
            return mem_id.equals(temp.mem_id);
        }else{
            return super.equals(obj);
        }
    }

    /**
     * Hashes mem_id only, matching equals, so a HashSet keeps one memo per mem_id.
     */
    @Override
    public int hashCode() {
        return mem_id.hashCode();
    }
}
