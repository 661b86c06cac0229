/*
 * Groups the admin, editor and viewer members of a shared item, each role held as a
 * ManagerTypeBean.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;

public class BaseSharedBean implements Serializable {
    public ManagerTypeBean admin;
    public ManagerTypeBean editor;
    public ManagerTypeBean viewer;
}
