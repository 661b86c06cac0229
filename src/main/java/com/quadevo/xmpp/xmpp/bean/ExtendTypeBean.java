/*
 * Carries the extra payload of a message. Some fields are private behind get and set methods,
 * others are public and read directly, and three nested Serializable beans hold add/update/delete
 * id lists and cabinet pickup details. The class implements Serializable with a fixed
 * serialVersionUID, so a ChatMessage can write it into a Parcel with writeSerializable. getType is
 * the only accessor with logic: it falls back to item_type when type is empty. toString prints
 * most fields on one line.
 */
package com.quadevo.xmpp.xmpp.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ExtendTypeBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized copies readable after fields are added or
     * removed. Changing it makes stored or parceled copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3325516599460935940L;
    private String message_id;
    private String msg;
    private String user_id;
    private String user_name;
    private String user_avatar;
    /**
     * from, group_id, group_name, order_type and every field from add onward are public, so code
     * can set them directly as well as through any accessor below.
     */
    public String from;
    private String comment_content;
    private String extendType;
    private String type;
    private String title;
    private String item_id;
    public String group_id;
    public String group_name;
    private String act_id;
    private String activity_name;
    private String qr_code;
    private String to_user_id;
    /**
     * A boxed Boolean that defaults to false. setIsReaded can still store null, and unboxing that
     * value into a boolean throws NullPointerException.
     */
    private Boolean isReaded = false;
    /**
     * Stays 0 until setCreated is called or deserialization fills it.
     */
    private long created;
    private String reply_content;
    private String report_id;
    private String order_number;
    public String order_type;
    private String contract_number;
    private String department_id;
    private String department_name;
    private String item_type;
    /**
     * add, update and del share one type; each holds its own gid and dir lists and is null until
     * assigned.
     */
    public AddUpDelBean add;
    public AddUpDelBean update;
    public AddUpDelBean del;
    public String api;
    public String money;
    public String pay_method;
    public String product_name;
    public String operator;
    public String user_phone;
    public String user_email;
    public String remark;
    public String paid_number;
    public long scan_time;
    public String show_time;
    public String point_type;
    public String recharge_money;
    public String packet_id;
    public String fund_type;
    public String paid_money;
    /**
     * Typed here as a nested bean, while ChatMessage keeps its own json_data as a String. Whatever
     * fills this field must supply the CabinetDetailBean shape.
     */
    public CabinetDetailBean json_data;
    public String company_id;
    public String item_title;
    public String contract_id;
    public String company_name;
    public String logo;
    public String to_company_id;
    public String to_company_name;
    public String msg_assistant_id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getContract_number() {
        return contract_number;
    }

    public void setContract_number(String contract_number) {
        this.contract_number = contract_number;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    /**
     * Returns the boxed value as stored, including null after setIsReaded(null).
     */
    public Boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(Boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    /**
     * group_id and group_name are public, so these accessors and direct field access see the same
     * value.
     */
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    /**
     * getType also returns item_type when type is empty, so setting item_type can change what
     * getType returns.
     */
    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
    this.item_type = item_type;
  }

    /**
     * Returns type unless TextUtils.isEmpty finds it null or empty; in that case it returns
     * item_type. Example: type null and item_type "3" give "3"; type "" and item_type null give
     * null; type "1" gives "1" whatever item_type holds.
     */
    public String getType() {
        if(TextUtils.isEmpty(type)){
            return item_type;
        } else {
            return type;
        }
    }

    /**
     * Stores the raw value. An empty string here makes getType fall back to item_type instead of
     * returning it.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getExtendType() {
        return extendType;
    }

    public void setExtendType(String extendType) {
        this.extendType = extendType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    @Override
    public String toString() {
        // Prints the raw type field, not the getType fallback. It leaves out item_type,
        // company_id, company_name, logo, to_company_id, to_company_name and msg_assistant_id. The
        // nested beans do not override toString, so add, update, del and json_data print as class
        // name and hash.
        return "ExtendTypeBean{" +
                "message_id='" + message_id + '\'' +
                ", msg='" + msg + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", from='" + from + '\'' +
                ", comment_content='" + comment_content + '\'' +
                ", extendType='" + extendType + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", item_id='" + item_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", group_name='" + group_name + '\'' +
                ", act_id='" + act_id + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", qr_code='" + qr_code + '\'' +
                ", to_user_id='" + to_user_id + '\'' +
                ", isReaded=" + isReaded +
                ", created=" + created +
                ", reply_content='" + reply_content + '\'' +
                ", report_id='" + report_id + '\'' +
                ", order_number='" + order_number + '\'' +
                ", order_type='" + order_type + '\'' +
                ", contract_number='" + contract_number + '\'' +
                ", department_id='" + department_id + '\'' +
                ", department_name='" + department_name + '\'' +
                ", add=" + add +
                ", update=" + update +
                ", del=" + del +
                ", api='" + api + '\'' +
                ", money='" + money + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", product_name='" + product_name + '\'' +
                ", operator='" + operator + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", user_email='" + user_email + '\'' +
                ", remark='" + remark + '\'' +
                ", paid_number='" + paid_number + '\'' +
                ", scan_time=" + scan_time +
                ", show_time='" + show_time + '\'' +
                ", point_type='" + point_type + '\'' +
                ", recharge_money='" + recharge_money + '\'' +
                ", packet_id='" + packet_id + '\'' +
                ", fund_type='" + fund_type + '\'' +
                ", paid_money='" + paid_money + '\'' +
                ", json_data=" + json_data +
                ", item_title='" + item_title + '\'' +
                ", contract_id='" + contract_id + '\'' +
                '}';
    }

    /**
     * Nested beans must implement Serializable because the outer bean holds them in non-transient
     * fields, and the List objects assigned to gids and dirs must be serializable too. A
     * non-serializable value there makes serialization throw NotSerializableException.
     */
    public static class AddUpDelBean implements Serializable{
        public List<String> gids;
        public List<String> dirs;
    }

    /**
     * Pairs a type string with a CabinetBean as its data; both levels are Serializable, so
     * json_data can be serialized with the outer bean.
     */
    public static class CabinetDetailBean implements Serializable{
        public String type;
        public CabinetBean data;
    }

    /**
     * Every cabinet detail, including time, is a plain string with no parsing or checks.
     */
    public static class CabinetBean implements Serializable{
        public String token;
        public String place;//取件地址
        public String sheetid;
        public String time;
        public String userid;
        public String username;
        public String phone;
        public String userroom;
        public String courierphone;
        public String type;
        public String contractid;
    }
}
