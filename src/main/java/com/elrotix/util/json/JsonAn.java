/*
 * Runtime annotation for fields, types and methods. It carries a JSON name, a flag for writing the
 * default JSON, and primaryKey and skip flags; each defaults to empty or false.
 */
package com.elrotix.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置字段json是否生成
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
public @interface JsonAn {
    /**
     * 生成到json中的名字
     * @return
     */
    String value() default "";

    /**
     * 在初始化的时候会生成一个默认json,设置为true则会直接输出默认的json
     * @return
     */
    boolean showDefault() default false;

    boolean primaryKey() default false;
    boolean skip() default false;
}
