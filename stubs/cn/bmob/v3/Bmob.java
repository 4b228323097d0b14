// Stand-in for the Bmob cloud SDK's entry point (cn.bmob.v3.Bmob), which no registry serves.
// Written from this app's calls only: initialize keeps the application context, getApplicationContext returns it.
// Nothing is sent anywhere.
package cn.bmob.v3;

import android.content.Context;

public final class Bmob {

    private static Context applicationContext;

    private Bmob() {
    }

    public static void initialize(Context context, String appKey) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
