// Stand-in for the afinal library (net.tsz.afinal.FinalActivity); outside code with no served package.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for afinal's FinalActivity: after setContentView, every field of the activity marked
 * @ViewInject gets the view with its id, and a named click method is bound as its click listener.
 */
public abstract class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	public static void initInjectedView(final Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				View view = activity.findViewById(inject.id());
				field.setAccessible(true);
				field.set(activity, view);
				if (view != null && inject.click().length() > 0) {
					final Method method = activity.getClass().getDeclaredMethod(inject.click(), View.class);
					method.setAccessible(true);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(activity, v);
							} catch (java.lang.reflect.InvocationTargetException e) {
								throw new RuntimeException(e.getCause());
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			} catch (Exception e) {
				android.util.Log.e("afinal", "cannot inject " + field.getName(), e);
			}
		}
	}
}
