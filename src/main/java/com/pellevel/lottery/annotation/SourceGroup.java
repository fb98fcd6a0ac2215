/*
 * Lists a field's Source bindings, one per layout and view; runtime retention lets the adapter
 * read them through reflection.
 */
package com.pellevel.lottery.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface SourceGroup {

	Source[] source();
}
