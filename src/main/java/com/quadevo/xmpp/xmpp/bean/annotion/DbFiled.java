/*
 * Runtime-retained field annotation whose value names the database column for the annotated field,
 * so reflection can read it.
 */
package com.quadevo.xmpp.xmpp.bean.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名字段截取
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)

public @interface DbFiled {
    String value();
}
