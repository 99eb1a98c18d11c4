/*
 * Lazily builds one shared holder for AppState.context, taken as it is at the first getInstance
 * call, using volatile double-checked locking.
 */
package app.store;

import android.content.Context;

import app.resources.AppState;

public class ContextHolder {

	public static volatile ContextHolder instance = null;
	public Context context;
	
	public ContextHolder(Context context) {
		this.context = context;
	}

	public static ContextHolder getInstance() {
		if (instance == null) {
			synchronized (ContextHolder.class) {
				if (instance == null)
					instance = new ContextHolder(AppState.context);
			}
		}
		return instance;
	}

}
