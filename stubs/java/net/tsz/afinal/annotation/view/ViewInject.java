// Stand-in for the afinal library (net.tsz.afinal.annotation.view.ViewInject); outside code with no served package.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for afinal's @ViewInject: FinalActivity sets the field to the view with this id and,
 * when click names a method of the activity taking a View, makes that method the view's click
 * handler.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}
