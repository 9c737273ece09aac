/*
 * Drives the confirmation screens through Robolectric: a bill payment screen and a kartabl action
 * screen are started with their data as JSON extras, keys are typed, and the result intent is read
 * back. billPayment builds the payment JSON with a serialized TransactionConfirmationArgs nested
 * inside as a string, start builds an activity from name-value extras, and shown reads the value
 * of a labelled row. The kartabl test needs TestBank and a login, so a real KartablAction command
 * can be produced before its screen opens.
 */
package com.ixnolin.mobilebank.ac.viewers;

import static com.ixnolin.mobilebank.TestBank.await;
import static com.ixnolin.mobilebank.ac.viewers.TransferScreensTest.fill;
import static com.ixnolin.mobilebank.ac.viewers.TransferScreensTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.TestBank;

import net.gartavex.objectmodel.KartablAction;
import net.gartavex.objectmodel.KartablActionType;
import net.gartavex.objectmodel.KartablEventHandler;
import net.gartavex.objectmodel.KartablRepository;
import net.gartavex.objectmodel.KartablStatus;
import net.gartavex.objectmodel.Kartabl;
import net.gartavex.objectmodel.TransactionConfirmationArgs;

import okhttp3.CacheControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmScreensTest {

    static String billPayment(int method, boolean pinRequired, boolean otpRequired) {
        try {
            // Method 0 pays from a card number and any other method from a deposit; the amount and
            // the confirmation args are JSON strings inside the JSON, so readers must parse them a
            // second time.
            return new JSONObject().put("PaymentMethod", method).put("SourceNumber", method == 0 ? "6037991100000001" : "0101-1")
                    .put("Amount", "{\"value\":\"125000\",\"currency\":\"IRR\"}").put("BillTitle", "March").put("UtilityName", "Water")
                    .put("BillId", "1234567").put("PaymentId", "98765").put("PhoneNumber", "09121234567")
                    .put("ConfirmationArgs", new TransactionConfirmationArgs(otpRequired, pinRequired, false, false, null, null, null, false)
                            .serialize().toString()).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Extras alternate name and value, so an odd count fails at extras[i + 1]; setup carries the
     * activity through its lifecycle to the resumed state.
     */
    static Activity start(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String shown(Activity screen, int row) {
        // Expects each row to be a ViewGroup whose child at index 1 is the TextView holding the
        // value.
        return ((TextView) ((ViewGroup) screen.findViewById(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void depositBillAsksForItsKeysAndReturnsThem() throws Exception {
        // Deposit payment with PIN and OTP required: keys A and B show, C stays hidden, and the
        // deposit layout shows a phone number but no email.
        Activity screen = start(BillConfirmView.class, "KeyNameData", billPayment(1, true, true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtSecurityKeyA).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtSecurityKeyB).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtSecurityKeyC).getVisibility());
        assertEquals("0101-1", shown(screen, R.id.aaSourceNumber));
        // The amount value 125000 is expected grouped as 125,000 and followed by its currency.
        assertEquals("125,000 IRR", shown(screen, R.id.aaAmount));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aaPhoneNumber).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.aaEmail).getVisibility());

        type(screen, R.id.txtSecurityKeyA, "2222");
        screen.findViewById(R.id.btnAccept).performClick();
        // With only the PIN typed, accepting keeps the screen open and shows B's error view,
        // because the OTP is still required.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.evvSecurityKeyB).getVisibility());

        type(screen, R.id.txtSecurityKeyB, "123456");
        screen.findViewById(R.id.btnAccept).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned extra is the whole payment JSON with the confirmation args nested as a
        // string, hence two parses before the keys can be read.
        JSONObject payment = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("KeyNameData"));
        JSONObject args = new JSONObject(payment.getString("ConfirmationArgs"));
        assertEquals("2222", args.getString("pin"));
        assertEquals("123456", args.getString("otp"));
    }

    @Test
    public void cardBillAsksTheCardKeysThenReturns() {
        // Card payment with no keys required: accepting opens a dialog for the card's keys instead
        // of finishing.
        Activity screen = start(BillConfirmView.class, "KeyNameData", billPayment(0, false, false));
        screen.findViewById(R.id.btnAccept).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing OK with the fields empty must leave the dialog open and the screen running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // fill sets the dialog's EditTexts in the order they are found, here three of them.
        fill(dialog, "1234", "1234", "1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void rejectCancels() {
        Activity screen = start(BillConfirmView.class, "KeyNameData", billPayment(1, true, false));
        // Reject finishes with RESULT_CANCELED even though a PIN is required and none was typed.
        screen.findViewById(R.id.btnReject).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void kartablActionReturnsWithItsNoteAndKeys() throws Exception {
        // The constructor resets shared state and starts the server; the login must succeed before
        // the kartabl list can be fetched.
        new TestBank();
        TestBank.login("secret1");
        // FORCE_NETWORK makes the list come from the server rather than a cache; item K-2 is
        // awaited because the update finishes asynchronously.
        KartablRepository.getCurrent().updateKartablList(CacheControl.FORCE_NETWORK, KartablStatus.WAITING_OR_CREATED);
        await(() -> KartablRepository.getCurrent().get("K-2") != null);
        final KartablAction[] commanded = new KartablAction[1];
        // Only onCommandCompleted matters here: it captures the action whose serialized form the
        // screen receives.
        new KartablAction("K-2", KartablActionType.DENY, new KartablEventHandler() {
            public void onCommandStarted() { }
            public void onCommandCompleted(KartablAction action) { commanded[0] = action; }
            public void onCommandException(String kartablId, Exception exception) { }
            public void onConfirmStarted() { }
            public void onConfirmCompleted(Kartabl kartabl) { }
            public void onConfirmException(String kartablId, Exception exception) { }
        }).execute();
        await(() -> commanded[0] != null);

        // The action goes in as JSON under KeyNameData, while the action type name under
        // KeyNameTransaction sets the title and what the screen does.
        Activity screen = start(KartablActionConfirm.class, "KeyNameData", commanded[0].serialize().toString(), "KeyNameTransaction", "DENY");
        assertEquals("Deny the request", screen.getTitle().toString());
        assertEquals("K-2", shown(screen, R.id.aaRequestNumber));
        // The service name and the reason text come from the server's data for K-2, not from
        // anything the test sets.
        assertEquals("RTGS transfer", shown(screen, R.id.aaServiceName));
        assertEquals("Investment", shown(screen, R.id.reason_label_value));
        type(screen, R.id.txtNote, "not now");
        type(screen, R.id.txtSecurityKeyA, "2222");
        type(screen, R.id.txtSecurityKeyB, "123456");
        screen.findViewById(R.id.btnOK).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The edited action comes back as JSON under KeyNameTransaction and is rebuilt without a
        // handler, so only its data is compared.
        KartablAction returned = new KartablAction(new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("KeyNameTransaction")), null);
        assertEquals("not now", returned.getNote());
        assertEquals("2222", returned.getConfirmationArgs().getPin());
        assertEquals("123456", returned.getConfirmationArgs().getOtp());
    }

    @Test
    public void unknownActionTypeCloses() {
        // No server is needed: the screen finishes at once because it does not accept LATER as the
        // action type.
        KartablAction action = new KartablAction("K-1", KartablActionType.APPROVE, null);
        Activity screen = start(KartablActionConfirm.class, "KeyNameData", action.serialize().toString(), "KeyNameTransaction", "LATER");
        assertTrue(screen.isFinishing());
    }
}
