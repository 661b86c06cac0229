/*
 * Runtime-retained class annotation whose value names the database table for the annotated class,
 * as tb_user does on UserBean.
 */
package com.quadevo.xmpp.xmpp.bean.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名的注解
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DbTable {

    String value();
}
