/*
 * Holds an invoice's title, way, address, phone, user and department id, all as strings.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class InvoiceBean implements Serializable {
    public String invoice_title;
    public String invoice_way;
    public String invoice_address;
    public String invoice_phone;
    public String invoice_user;
    public String department_id;
}
