/*
 * Holds a single QR code address string in one public field.
 */
package com.quadevo.common.bean;

public class QrcodeBean {
    public String qrLink; //二维码地址
}
