/*
 * Binds a field to one view id inside one layout id, read at runtime.
 */
package com.pellevel.lottery.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Source {
	int layoutID();
	int viewID();
}
