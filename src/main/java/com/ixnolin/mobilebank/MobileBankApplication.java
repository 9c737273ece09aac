package com.ixnolin.mobilebank;

import android.app.Application;

import net.gartavex.TosandroidSharedPref;
import net.gartavex.data.DataContext;

/**
 * The app's start: opens its database and settings, which need the app's Context.
 */
public class MobileBankApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataContext.open(this);
        TosandroidSharedPref.init(this);
    }
}
