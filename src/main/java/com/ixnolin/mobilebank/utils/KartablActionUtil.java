package com.ixnolin.mobilebank.utils;

import com.ixnolin.mobilebank.ac.DataExchanger;

/**
 * The kartabl flow's side of the exchange with KartablActionConfirm.
 */
public final class KartablActionUtil {
    private static final KartablActionUtil CURRENT = new KartablActionUtil();

    public static KartablActionUtil getCurrent() {
        return CURRENT;
    }

    public DataExchanger getDataExchanger() {
        return DataExchanger.getCurrent();
    }
}
