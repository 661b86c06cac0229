/*
 * Holds a file url together with its version and role type.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;

public class WpsFileBean implements Serializable {
    public String url;
    public String version;
    public int roleType;
}
