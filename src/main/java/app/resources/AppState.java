package app.resources;

import android.content.Context;

/** Application-wide state; context is set by the Application's onCreate (read by app.store.ContextHolder). */
public class AppState {
    public static Context context;
}
