package com.ixnolin.mobilebank.ac.viewers;

import com.ixnolin.mobilebank.ac.DataExchanger;

/**
 * The bill payment flow's side of the exchange with BillConfirmView.
 */
public final class BillPaymentView {

    private BillPaymentView() {
    }

    public static DataExchanger getDataExchanger() {
        return DataExchanger.getCurrent();
    }
}
