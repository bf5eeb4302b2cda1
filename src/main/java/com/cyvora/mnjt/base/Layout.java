/*
 * Runtime class annotation holding a fragment's layout id; BaseFragment rejects the default -1.
 */
package com.cyvora.mnjt.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * layout 资源注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout
{
	public int value() default -1;
}
