/*
 * Prepares a test against a local bank server: starts it on a system-chosen port, points the app's
 * stored server address at it, and clears singletons so each test begins without a session, cached
 * reason lists or loaded app settings. await drives the Robolectric main looper while polling, and
 * login runs the app's own login through it, turning the subscriber callback into a return value.
 */
package com.ixnolin.mobilebank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import bankserver.BankServer;
import net.gartavex.TosandroidSharedPref;
import net.gartavex.exchange.ExchangeSubscriber;
import net.gartavex.exchange.ExchangeTaskAvecFailure;
import net.gartavex.exchange.ExchangeTaskAvecSuccess;
import net.gartavex.exchange.Session;
import net.gartavex.objectmodel.AchReasonRepository;
import net.gartavex.objectmodel.RtgsReasonRepository;
import net.gartavex.objectmodel.UiAppConfig;
import com.ixnolin.ebank.mobilebanking.api.dto.AppConfigDto;

/** The stand-in bank server started on a free loopback port, the app pointed at it, and waits. */
public final class TestBank {
    public final BankServer server;

    public TestBank() throws Exception {
        server = new BankServer("stubs/bank.properties");
        // Port 0 asks for any free port, and the port start returns goes into the address the app
        // connects to.
        TosandroidSharedPref.getInstance().setServerAddress("http://127.0.0.1:" + server.start(0));
        // Each pair names a class and its static singleton field; setting it to null through
        // reflection drops the instance an earlier test left behind.
        for (Object[] singleton : new Object[][]{{Session.class, "CURRENT"}, {AchReasonRepository.class, "INSTANCE"},
                {RtgsReasonRepository.class, "INSTANCE"}}) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Resets the app settings to a default AppConfigDto, so features that depend on the login
        // answer start switched off.
        UiAppConfig.getCurrent().setAppConfig(new AppConfigDto());
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass sleeps 20 ms and then runs whatever is queued on the main looper; the final
        // assert fails the test if the ten seconds run out first.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs in as the data file's customer, or with another password; answers the error or null. */
    public static Exception login(String password) throws InterruptedException {
        // A one-element array lets the anonymous subscriber hand back its result; Boolean.TRUE
        // marks success so that null can mean the answer has not arrived.
        final Object[] result = new Object[1];
        Session.login("ali", password, new ExchangeSubscriber() {
            public void exchangedAvecSuccess(ExchangeTaskAvecSuccess success) {
                result[0] = Boolean.TRUE;
            }

            public void exchangedAvecFailure(ExchangeTaskAvecFailure failure) {
                result[0] = failure.getError();
            }

            public boolean isStillWillingToExchange() {
                return false;
            }
        });
        await(() -> result[0] != null);
        return result[0] instanceof Exception ? (Exception) result[0] : null;
    }
}
