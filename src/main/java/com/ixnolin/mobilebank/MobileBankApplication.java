package com.ixnolin.mobilebank;

import android.app.Application;

import net.gartavex.TosandroidSharedPref;
import net.gartavex.data.DataContext;

/**
 * The app's start: opens its database and settings, which need the app's Context.
 */
public class MobileBankApplication extends Application {
    private static MobileBankApplication INSTANCE;

    public static MobileBankApplication getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        DataContext.open(this);
        TosandroidSharedPref.init(this);
    }
}
