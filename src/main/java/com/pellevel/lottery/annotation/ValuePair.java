/*
 * Pairs a view id with a field name, retained at runtime so reflection can read it.
 */
package com.pellevel.lottery.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValuePair {

	int viewID();
	
	String filedName();
}
