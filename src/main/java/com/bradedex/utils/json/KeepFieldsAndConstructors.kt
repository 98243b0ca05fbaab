package com.bradedex.utils.json

/**
 * 一个过度保留注解. 用于防止 ProGuard/R8 混淆类名或变量名。
 * 一般用于 JSON 实体类，保证 Json 数据成员变量名和 Json 字段名对应
 *
 * 用法：
 *
 * 1、在类/字段上添加注解：@KeepFieldsAndConstructors
 *
 * 2、在 proguard-rules.pro 文件中添加以下规则：
 * -keep @com.bradedex.utils.json.KeepFieldsAndConstructors class *
 * -keepclasseswithmembers class * {
 *     @com.bradedex.utils.json.KeepFieldsAndConstructors *;
 * }
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class

/**
 * RUNTIME retention keeps the annotation visible to reflection as well as to shrinker rules.
 */
KeepFieldsAndConstructors
