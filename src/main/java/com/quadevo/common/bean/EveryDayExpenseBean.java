/*
 * Serializable order record whose seventeen package-private string fields are each reached through
 * a getter/setter pair. Every value is a string, including amounts, quantity, points and the paid
 * flag, so any arithmetic or comparison on them needs parsing first. toString prints every field,
 * with created placed first.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class EveryDayExpenseBean implements Serializable {

    /**
     * The fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String order_number;

    String product_class;
    String product_id;
    String product_thumb;
    String product_price;
    String product_name;
    String product_introduce;
    String price;
    String paid_money;
    String total_money;
    String quantity;
    String is_paid;
    String points;
    String common_points;
    String special_point;
    String status;
    String created;


    /**
     * The accessors only pass references through. No setter validates, trims or converts, so null
     * or empty strings are stored and returned unchanged.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getProduct_class() {
        return product_class;
    }

    public void setProduct_class(String product_class) {
        this.product_class = product_class;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public void setProduct_thumb(String product_thumb) {
        this.product_thumb = product_thumb;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_introduce() {
        return product_introduce;
    }

    public void setProduct_introduce(String product_introduce) {
        this.product_introduce = product_introduce;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Keeping money as text preserves a value such as "12.50" exactly as received; converting it
     * to double before adding amounts can introduce rounding.
     */
    public String getPaid_money() {
        return paid_money;
    }

    public void setPaid_money(String paid_money) {
        this.paid_money = paid_money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * is_paid is a string, not a boolean, so its meaning depends entirely on the text values it is
     * given.
     */
    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCommon_points() {
        return common_points;
    }

    public void setCommon_points(String common_points) {
        this.common_points = common_points;
    }

    public String getSpecial_point() {
        return special_point;
    }

    public void setSpecial_point(String special_point) {
        this.special_point = special_point;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * created is printed first even though it is declared last; the remaining fields follow
     * declaration order, all on one line.
     */
    @Override
    public String toString() {
        return "EveryDayExpenseBean [created=" + created + ", order_number=" + order_number + ", product_class=" + product_class + ", product_id="
                + product_id + ", product_thumb=" + product_thumb + ", product_price=" + product_price + ", product_name=" + product_name
                + ", product_introduce=" + product_introduce + ", price=" + price + ", paid_money=" + paid_money + ", total_money=" + total_money
                + ", quantity=" + quantity + ", is_paid=" + is_paid + ", points=" + points + ", common_points=" + common_points
                + ", special_point=" + special_point + ", status=" + status + "]";
    }

}
