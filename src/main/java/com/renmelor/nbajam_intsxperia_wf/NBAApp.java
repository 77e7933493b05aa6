/*
 * Application subclass that adds nothing to the default startup.
 */
package com.renmelor.nbajam_intsxperia_wf;

import android.app.Application;

public class NBAApp extends Application
{
    @Override
    public void onCreate() 
    {
        super.onCreate();
    }
}
