/*
 * Application class that runs HomeFramwork_Application's startup unchanged.
 */
package com.obvovik.today;

import com.example.module_homeframework.projectInfo.HomeFramwork_Application;

public class app extends HomeFramwork_Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
