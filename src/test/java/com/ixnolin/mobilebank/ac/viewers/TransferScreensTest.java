/*
 * Exercises the ACH and RTGS transfer screens end to end against the local bank server from
 * TestBank, which each test gets fresh together with the client-owned deposit 0101-1. Helpers type
 * into floating-label fields, fill a transfer form, give the confirm screen its keys and route its
 * result back, wait for the receipt, and answer the login dialog. The flows follow the order the
 * app needs: a transfer asks for a login when there is no session, the confirm screen first
 * rejects a missing OTP, after a wrong OTP the session is cleared so the resend passes through a
 * login, and only then the receipt appears and the server balance drops.
 */
package com.ixnolin.mobilebank.ac.viewers;

import static com.ixnolin.mobilebank.TestBank.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.TestBank;
import com.scenus.android.widget.FloatingLabelEditText;
import com.ixnolin.mobilebank.ac.ContactPicker;
import com.scenus.android.widget.FloatingLabelSpinner;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import net.gartavex.exchange.Session;
import net.gartavex.objectmodel.Contact;
import net.gartavex.objectmodel.ContactInfo;
import net.gartavex.objectmodel.ContactInfoRepository;
import net.gartavex.objectmodel.ContactOwner;
import net.gartavex.objectmodel.ContactRepository;
import net.gartavex.objectmodel.ContactType;
import net.gartavex.objectmodel.Deposit;
import net.gartavex.objectmodel.Ownership;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {
    /**
     * Given without a country prefix; the receipt and the contact picker tests expect the same
     * number with IR in front, so the screens add or strip it.
     */
    static final String IBAN = "820540102680020817909002";
    TestBank bank;

    @Before
    public void start() throws Exception {
        bank = new TestBank();
        // Registers the source deposit as the client's own, which the refusal test contrasts with
        // a deposit added by the user but not owned.
        Deposit.New("0101-1", Ownership.Client);
    }

    static void type(Activity screen, int field, String text) {
        ((FloatingLabelEditText) screen.findViewById(field)).setText(text);
    }

    static String value(Activity screen, int field) {
        return ((FloatingLabelEditText) screen.findViewById(field)).getValue();
    }

    /**
     * Fills EditTexts in the order getTouchables yields them; a dialog with more such fields than
     * texts throws ArrayIndexOutOfBoundsException.
     */
    static void fill(Dialog dialog, String... texts) {
        int i = 0;
        for (View field : dialog.getWindow().getDecorView().getTouchables()) {
            if (field instanceof EditText) {
                ((EditText) field).setText(texts[i++]);
            }
        }
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens a fresh transfer screen with the source, the fixed target and an amount of 1000000;
     * optional names go to the single name field for ACH, or to first name, last name and phone
     * otherwise, so RTGS passes two empty names to reach the phone.
     */
    static Activity fillTransfer(Class<? extends Activity> screen, String source, String... names) {
        Activity transfer = Robolectric.buildActivity(screen).setup().get();
        type(transfer, R.id.txtSource, source);
        type(transfer, R.id.txtTarget, IBAN);
        type(transfer, R.id.txtAmount, "1000000");
        int[] nameFields = screen == TransferDposACH.class ? new int[]{R.id.txtName}
                : new int[]{R.id.txtNameFrst, R.id.txtNameLast, R.id.txtTelphone};
        for (int i = 0; i < names.length; i++) {
            type(transfer, nameFields[i], names[i]);
        }
        return transfer;
    }

    /** Waits for the confirm screen, gives it the keys and hands its result back to the transfer screen. */
    static Activity confirm(Activity transfer, String otp, String secondOtp) throws Exception {
        // The confirm screen is started for a result, so the test builds it from the recorded
        // intent instead of it being launched on its own.
        ShadowActivity shadow = shadowOf(transfer);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(TransferConfirm.class.getName(), started.intent.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(TransferConfirm.class, started.intent).setup().get();
        // The second OTP field must show exactly when a second OTP is expected for this attempt.
        assertEquals(secondOtp != null ? View.VISIBLE : View.GONE, confirm.findViewById(R.id.txtSecurityKeyB_2).getVisibility());
        type(confirm, R.id.txtSecurityKeyA, "2222");
        // The first press with only the PIN must not finish the screen, because the OTP is still
        // missing.
        confirm.findViewById(R.id.btnOK).performClick();
        assertFalse(confirm.isFinishing());
        type(confirm, R.id.txtSecurityKeyB, otp);
        if (secondOtp != null) {
            type(confirm, R.id.txtSecurityKeyB_2, secondOtp);
        }
        confirm.findViewById(R.id.btnOK).performClick();
        assertTrue(confirm.isFinishing());
        // Hands the confirm result back to the transfer screen as if the activity had returned,
        // which lets the transfer continue with the entered keys.
        shadow.receiveResult(started.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        return confirm;
    }

    /**
     * Skips any other started activities until one targets TransactionReceipt, keeping that match;
     * by then the transfer screen must be finishing.
     */
    static String receipt(Activity transfer) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(transfer).getNextStartedActivity();
            started[0] = next != null && next.getComponent().getClassName().equals(TransactionReceipt.class.getName()) ? next : started[0];
            return started[0] != null;
        });
        Intent intent = started[0];
        assertTrue(transfer.isFinishing());
        Activity receipt = Robolectric.buildActivity(TransactionReceipt.class, intent).setup().get();
        // The receipt text is read from the first child of the content view.
        return ((TextView) ((ViewGroup) receipt.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    static void logIn() {
        Dialog login = ShadowDialog.getLatestDialog();
        // The username and password that TestBank.login also treats as the correct ones.
        fill(login, "ali", "secret1");
        ((AlertDialog) login).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** At the wrong-OTP warning the session has ended: OK asks for a login, then resends. */
    static void resendAfterALogin() throws Exception {
        await(() -> message(ShadowDialog.getLatestDialog()).startsWith("The one-time password"));
        // Clearing the session singleton means the resend cannot reuse it and has to pass through
        // the login dialog.
        Field current = Session.class.getDeclaredField("CURRENT");
        current.setAccessible(true);
        current.set(null, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the OK handler open the login dialog before logIn looks for the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        logIn();
    }

    @Test
    public void achAsksForALoginThenConfirmsAndShowsTheReceipt() throws Exception {
        Activity ach = fillTransfer(TransferDposACH.class, "0101-1", "Sara Ahmadi");
        // No session exists yet, so pressing transfer first shows the login dialog.
        ach.findViewById(R.id.btnTransfer).performClick();
        logIn();

        // The first attempt with 000000 must end at the wrong-OTP warning; the resend then
        // succeeds with two OTPs.
        confirm(ach, "000000", null);
        resendAfterALogin();
        confirm(ach, "123456", "654321");
        String receipt = receipt(ach);
        assertTrue(receipt, receipt.startsWith("TransferACH\nAmount: 1,000,000 IRR\nFrom: 0101-1\nTo: IR" + IBAN));
        // The debit must reach the server: after the 1,000,000 transfer the source deposit holds
        // 49,000,000.
        assertEquals(new BigDecimal("49000000"), bank.server.getBalance("0101-1"));
    }

    @Test
    public void achOffersTheReasonsAndTheTargetOwner() throws Exception {
        // Logging in loads the app settings that make the ACH reason list available, which is why
        // the spinner is awaited.
        TestBank.login("secret1");
        Activity ach = fillTransfer(TransferDposACH.class, "0101-1");
        FloatingLabelSpinner reasons = (FloatingLabelSpinner) ach.findViewById(R.id.reason_list_spinner);
        await(() -> reasons.getVisibility() == View.VISIBLE);
        // Selecting position 2 must yield reason code 02.
        reasons.setSelection(2);
        assertEquals("02", reasons.getValue());

        // Reaches the raw EditText inside the floating-label field and fires its focus loss, which
        // starts the lookup of the target's owner.
        EditText target = (EditText) ((ViewGroup) ((ViewGroup) ach.findViewById(R.id.txtTarget)).getChildAt(1)).getChildAt(1);
        target.getOnFocusChangeListener().onFocusChange(target, false);
        await(() -> "Sara Ahmadi".equals(value(ach, R.id.txtName)));
        assertEquals("Owners : \nSara Ahmadi\nBank : \nBank Melli\nAccount type : \nDeposit", message(ShadowDialog.getLatestDialog()));

        // Help answers with a dialog, while constraints opens a separate screen.
        shadowOf(ach).clickMenuItem(R.id.action_help);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("ACH transfer"));
        shadowOf(ach).clickMenuItem(R.id.action_constraint);
        assertEquals(TransferDposACHConstraints.class.getName(), shadowOf(ach).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactPickersFillSourceTargetAndName() throws Exception {
        // One contact holds the IBAN and the other owns deposit 0101-1, so each picker is expected
        // to list exactly one entry.
        Contact sara = ContactRepository.getCurrent().add(new Contact("Sara", "Karimi"));
        ContactInfoRepository.getCurrent().add(new ContactInfo(sara.getId(), "IR" + IBAN, ContactType.IBAN, ContactOwner.CONTACT));
        Contact me = ContactRepository.getCurrent().add(new Contact("Ali", "Rezaei"));
        ContactInfoRepository.getCurrent().add(new ContactInfo(me.getId(), "0101-1", ContactType.DEPOSIT, ContactOwner.OWN));
        Activity ach = Robolectric.buildActivity(TransferDposACH.class).setup().get();

        for (int field : new int[]{R.id.txtSource, R.id.txtTarget}) {
            ((ViewGroup) ((ViewGroup) ach.findViewById(field)).getChildAt(1)).getChildAt(2).performClick();
            ShadowActivity.IntentForResult started = shadowOf(ach).getNextStartedActivityForResult();
            Activity picker = Robolectric.buildActivity(ContactPicker.class, started.intent).setup().get();
            ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(1, list.getCount());
            shadowOf(list).performItemClick(0);
            shadowOf(ach).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        assertEquals("0101-1", value(ach, R.id.txtSource));
        assertEquals(IBAN, value(ach, R.id.txtTarget));
        // Picking the target also fills the name from its contact, and the IBAN is shown without
        // the IR prefix it was stored with.
        assertEquals("Sara Karimi", value(ach, R.id.txtName));
    }

    @Test
    public void achRefusesWhatItMust() throws Exception {
        TestBank.login("secret1");
        // Each step changes one input so a single check fails; the ownership and source checks
        // answer at once, while the balance check needs the server and is awaited.
        Deposit.New("0202-9", Ownership.AddedByUserNotOwned);
        Activity ach = fillTransfer(TransferDposACH.class, "0202-9", "Sara Ahmadi");
        ach.findViewById(R.id.btnTransfer).performClick();
        assertEquals("The source deposit is not yours.", message(ShadowDialog.getLatestDialog()));

        Deposit closed = Deposit.New("0101-3", Ownership.Client);
        // The flag is saved before the screen reads source 0101-3.
        closed.setCanBeSource(false);
        closed.saveChanges();
        type(ach, R.id.txtSource, "0101-3");
        ach.findViewById(R.id.btnTransfer).performClick();
        assertEquals("Money cannot be taken from this deposit.", message(ShadowDialog.getLatestDialog()));

        type(ach, R.id.txtSource, "0101-1");
        type(ach, R.id.txtAmount, "99000000");
        ach.findViewById(R.id.btnTransfer).performClick();
        await(() -> message(ShadowDialog.getLatestDialog()).equals("The source does not hold that amount."));

        // An empty amount fails in the form itself: its error view shows and no confirm screen is
        // started.
        type(ach, R.id.txtAmount, "");
        ach.findViewById(R.id.btnTransfer).performClick();
        assertEquals(View.VISIBLE, ach.findViewById(R.id.evvAmount).getVisibility());
        assertNull(shadowOf(ach).peekNextStartedActivityForResult());
    }

    @Test
    public void rtgsResyncsTheTokenAfterAWrongOtp() throws Exception {
        TestBank.login("secret1");
        // The names are left empty for the owner lookup to fill, while the phone goes into the
        // third field.
        Activity rtgs = fillTransfer(TransferDposRTG.class, "0101-1", "", "", "09121234567");
        EditText target = (EditText) ((ViewGroup) ((ViewGroup) rtgs.findViewById(R.id.txtTarget)).getChildAt(1)).getChildAt(1);
        target.getOnFocusChangeListener().onFocusChange(target, false);
        await(() -> "Ahmadi".equals(value(rtgs, R.id.txtNameLast)));
        assertEquals("Sara", value(rtgs, R.id.txtNameFrst));
        rtgs.findViewById(R.id.btnTransfer).performClick();

        confirm(rtgs, "000000", null);
        resendAfterALogin();

        confirm(rtgs, "123456", "654321");
        assertTrue(receipt(rtgs).startsWith("TransferRTG\nAmount: 1,000,000 IRR"));
        assertEquals(new BigDecimal("49000000"), bank.server.getBalance("0101-1"));
    }
}
