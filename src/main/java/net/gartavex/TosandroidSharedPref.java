package net.gartavex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in its SharedPreferences.
 */
public final class TosandroidSharedPref {
    private static TosandroidSharedPref INSTANCE;
    private final SharedPreferences preferences;

    private TosandroidSharedPref(Context context) {
        preferences = context.getSharedPreferences("tosandroid", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        INSTANCE = new TosandroidSharedPref(context);
    }

    public static TosandroidSharedPref getInstance() {
        return INSTANCE;
    }

    /** The bank server's address; by default a server on this machine. */
    public String getServerAddress() {
        return preferences.getString("server_address", "http://127.0.0.1:8480");
    }

    public void setServerAddress(String address) {
        preferences.edit().putString("server_address", address).apply();
    }

    /** Set after a transfer, so that the deposit list is read again. */
    public void setTransactionFlagForDepositList(boolean value) {
        preferences.edit().putBoolean("transaction_flag_deposit_list", value).apply();
    }

    /** Set after a transfer, so that the receipts are read again. */
    public void setTransactionFlagForReciepts(boolean value) {
        preferences.edit().putBoolean("transaction_flag_reciepts", value).apply();
    }
}
