/*
 * Carries two key strings in public fields and has no logic of its own.
 */
package com.quadevo.common.bean;

public class RSAKeyBean {
    public String privateKeyFront;
    public String publicKeyFront;
}
