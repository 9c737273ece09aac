package net.gartavex.objectmodel;

import com.ixnolin.ebank.mobilebanking.api.dto.AppConfigDto;

/**
 * What the screens offer, as the app settings that the server sent at login say; everything is off
 * before those arrive.
 */
public final class UiAppConfig {
    private static final UiAppConfig CURRENT = new UiAppConfig();
    private AppConfigDto appConfig = new AppConfigDto();

    private UiAppConfig() {
    }

    public static UiAppConfig getCurrent() {
        return CURRENT;
    }

    public void setAppConfig(AppConfigDto appConfig) {
        this.appConfig = appConfig;
    }

    public boolean isAchReasonListAvailable() {
        return appConfig.isAchReasonAvailable();
    }

    public boolean isRtgsReasonListAvailable() {
        return appConfig.isRtgsReasonAvailble();
    }
}
