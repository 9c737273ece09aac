/*
 * Drives login, transactions, kartabl actions and reason lists end to end against the bank server
 * that TestBank exposes as bank.server, checking both the app's callbacks and the balances held on
 * the server afterwards. Each test logs in through TestBank, builds a Transaction with the shared
 * Events recorder as its handler, calls execute and then confirm, and blocks on Events.await until
 * the matching callback has arrived. Results of execute and confirm come back through those
 * callbacks, so values are read only after a wait returns: from the transaction, from Events.error
 * or Events.kartabl, or from bank.server.
 */
package net.gartavex.objectmodel;

import static com.ixnolin.mobilebank.TestBank.await;
import static com.ixnolin.mobilebank.TestBank.login;
import static org.junit.Assert.*;

import com.ixnolin.mobilebank.TestBank;

import java.math.BigDecimal;

import bankserver.BankServer;
import net.gartavex.TosandroidSharedPref;
import net.gartavex.exchange.ExchangeTaskFailedException;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.exchange.Session;

import okhttp3.CacheControl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    TestBank bank;

    /**
     * Records callbacks from both transactions and kartabl actions: last holds the name of the
     * most recent event, error the exception of the latest failure, and kartabl the one handed to
     * a kartabl confirm. last is volatile so the polling in await sees writes made on whichever
     * thread delivers the callbacks.
     */
    static class Events implements TransactionEventHandler, KartablEventHandler {
        volatile String last = "";
        Exception error;
        Kartabl kartabl;

        public void onCommandStarted() { last = "commandStarted"; }
        public void onCommandCompleted(Transaction transaction) { last = "commandCompleted"; }
        public void onCommandCompleted(KartablAction action) { last = "commandCompleted"; }
        public void onCommandException(Transaction transaction, Exception exception) { error = exception; last = "commandException"; }
        public void onCommandException(String kartablId, Exception exception) { error = exception; last = "commandException"; }
        public void onConfirmStarted() { last = "confirmStarted"; }
        public void onConfirmCompleted(Transaction transaction) { last = "confirmCompleted"; }
        public void onConfirmCompleted(Kartabl kartabl) { this.kartabl = kartabl; last = "confirmCompleted"; }
        public void onConfirmException(Transaction transaction, Exception exception) { error = exception; last = "confirmException"; }
        public void onConfirmException(String kartablId, Exception exception) { error = exception; last = "confirmException"; }

        /**
         * Returns once last equals event. last is only overwritten by the next callback and never
         * cleared, so waiting for the name it already holds returns at once; the tests keep
         * consecutive waits on different names, such as commandCompleted followed by
         * confirmCompleted.
         */
        void await(String event) throws InterruptedException {
            TestBank.await(() -> event.equals(last));
        }
    }

    final Events events = new Events();

    /**
     * JUnit runs this before every test, so each test gets its own TestBank.
     */
    @Before
    public void start() throws Exception {
        bank = new TestBank();
    }

    /**
     * Builds an unexecuted transaction that reports to events; amount is a decimal string taken as
     * IRR, so "300000" becomes an Amount of 300000 IRR.
     */
    Transaction transaction(TransactionType type, FinancialAccount source, FinancialAccount target, String amount) {
        Transaction transaction = new Transaction(type, events);
        transaction.setSource(source);
        transaction.setTarget(target);
        transaction.setAmount(new Amount(new BigDecimal(amount), "IRR"));
        return transaction;
    }

    void executeAndConfirm(Transaction transaction, JSONObject args) throws Exception {
        transaction.execute(args);
        events.await("commandCompleted");
        // 2222 and 123456 are the PIN and one-time code the test server accepts;
        // refusalsComeBackCoded shows 000000 being refused.
        transaction.getConfirmationArgs().setPin("2222");
        transaction.getConfirmationArgs().setOtp("123456");
        transaction.confirm();
        events.await("confirmCompleted");
        // A completed confirm must hand back a non-empty referral number.
        assertFalse(transaction.getReferralNumber().isEmpty());
    }

    @Test
    public void loginNeedsTheRightPassword() throws Exception {
        // login hands back the failure instead of throwing it, with the server's code as its
        // message, and gives null once it succeeds.
        assertEquals("loginFailed", login("wrong").getMessage());
        assertNull(Session.getCurrent());
        // The ACH reason flag stays off until a successful login brings in the server's
        // configuration.
        assertFalse(UiAppConfig.getCurrent().isAchReasonListAvailable());
        assertNull(login("secret1"));
        assertNotNull(Session.getCurrent());
        assertTrue(UiAppConfig.getCurrent().isAchReasonListAvailable());
    }

    /**
     * The missing session has to surface as an exception thrown out of execute itself, since the
     * expected attribute only sees exceptions that leave the test method, not ones passed to
     * onCommandException.
     */
    @Test(expected = LoginRequiredException.class)
    public void requestsNeedASession() throws Exception {
        transaction(TransactionType.TransferNFT, Deposit.New("0101-1", Ownership.Client),
                Deposit.New("0101-2", Ownership.Client), "1000").execute(new JSONObject());
    }

    @Test
    public void cardDepositAndStandingOrderMoveTheMoney() throws Exception {
        login("secret1");
        Transaction card = transaction(TransactionType.TransferCCT, Card.New("6037991100000001", Ownership.Client),
                Card.New("6104337700000002", Ownership.Client), "300000");
        card.execute(new JSONObject());
        events.await("commandCompleted");
        // The target's tag is filled in from the command's answer, before any confirm.
        assertEquals("Sara Ahmadi", card.getTarget().getTag());
        // No PIN or one-time code is set here, yet the card confirm still completes.
        card.confirm();
        events.await("confirmCompleted");
        // 0101-1 falls by exactly the 300000 sent, from 50000000 to 49700000, and 0202-9 rises
        // from 1000 to 301000, so the target card pays into 0202-9 and no fee is taken.
        assertEquals(new BigDecimal("49700000"), bank.server.getBalance("0101-1"));
        assertEquals(new BigDecimal("301000"), bank.server.getBalance("0202-9"));

        Deposit source = Deposit.New("0101-1", Ownership.Client);
        Transaction nft = transaction(TransactionType.TransferNFT, source, Deposit.New("0202-9", Ownership.Client), "700000");
        executeAndConfirm(nft, new JSONObject());
        assertEquals("\u0633\u0627\u0631\u0627", nft.getTarget().getTag());
        // Deposit transfers cost more than the amount: 49700000 less 700000 would be 49000000, and
        // a further 5000 comes off the source alone, while the target still gains exactly 700000.
        assertEquals(new BigDecimal("48995000"), bank.server.getBalance("0101-1"));
        assertEquals(new BigDecimal("1001000"), bank.server.getBalance("0202-9"));

        // A standing order of twelve monthly terms whose schedule rides along in the execute args;
        // the source again loses the amount plus 5000: 48995000 - 100000 - 5000 = 48890000.
        executeAndConfirm(transaction(TransactionType.TransferSOT, source, Deposit.New("0101-2", Ownership.Client), "100000"),
                new JSONObject().put("TermSize", "1").put("TermType", "MONTH").put("StartsAt", "2027-01-01").put("Count", "12"));
        assertEquals(new BigDecimal("48890000"), bank.server.getBalance("0101-1"));
    }

    @Test
    public void refusalsComeBackCoded() throws Exception {
        login("secret1");
        Deposit source = Deposit.New("0101-1", Ownership.Client);
        Transaction ach = transaction(TransactionType.TransferACH, source, Deposit.New("IR820540102680020817909002", Ownership.Client), "1000");
        // Executing ACH with empty args fails. The same transaction is then executed again with
        // the IBAN and empty reason fields, and that command completes, so one Transaction can be
        // re-run after a refused command.
        ach.execute(new JSONObject());
        events.await("commandException");
        ach.execute(new JSONObject().put("IBAN", "IR820540102680020817909002").put("reasonCode", "").put("reasonDescription", ""));
        events.await("commandCompleted");

        // 99000000 is more than the source holds, so the refusal comes at the command, before any
        // confirm, and its code becomes the exception's message.
        transaction(TransactionType.TransferNFT, source, Deposit.New("0101-2", Ownership.Client), "99000000").execute(new JSONObject());
        events.await("commandException");
        assertEquals("insufficientBalance", events.error.getMessage());

        Transaction nft = transaction(TransactionType.TransferNFT, source, Deposit.New("0101-2", Ownership.Client), "1000");
        nft.execute(new JSONObject());
        events.await("commandCompleted");
        nft.getConfirmationArgs().setPin("2222");
        nft.getConfirmationArgs().setOtp("000000");
        nft.confirm();
        events.await("confirmException");
        assertEquals("otpException", events.error.getMessage());
        // The refusal's first error parameter carries the detail behind the otpException code.
        assertEquals("otpSessionExpireException", ((ExchangeTaskFailedException) events.error).getErrorParam()[0].getValueParam());

        // After the refused confirm, the command is executed again. With sync OTP required, the
        // second code 654321 goes with the new request alongside 123456, and this time the confirm
        // completes.
        nft.setSyncOtpRequired(true);
        nft.setSecondOTP("654321");
        nft.execute(new JSONObject());
        events.await("commandCompleted");
        nft.getConfirmationArgs().setPin("2222");
        nft.getConfirmationArgs().setOtp("123456");
        nft.confirm();
        events.await("confirmCompleted");
    }

    @Test
    public void anUnknownSessionEndsTheSession() throws Exception {
        login("secret1");
        // A second server loaded from the same data file but never logged into, so the session the
        // app holds is unknown there; start(0) takes a free loopback port and returns its number.
        BankServer other = new BankServer("stubs/bank.properties");
        TosandroidSharedPref.getInstance().setServerAddress("http://127.0.0.1:" + other.start(0));
        transaction(TransactionType.TransferNFT, Deposit.New("0101-1", Ownership.Client),
                Deposit.New("0101-2", Ownership.Client), "1000").execute(new JSONObject());
        events.await("commandException");
        assertEquals("general_expireSession", events.error.getMessage());
        // A refusal for an expired session also clears the app's current session.
        assertNull(Session.getCurrent());
        other.stop();
    }

    @Test
    public void kartablActionConfirmsAndUpdatesItsKartabl() throws Exception {
        login("secret1");
        // Forces a network fetch of the kartabls with status WAITING_OR_CREATED, then waits until
        // K-1 has reached the repository.
        KartablRepository.getCurrent().updateKartablList(CacheControl.FORCE_NETWORK, KartablStatus.WAITING_OR_CREATED);
        await(() -> KartablRepository.getCurrent().get("K-1") != null);

        KartablAction action = new KartablAction("K-1", KartablActionType.APPROVE, events);
        action.execute();
        events.await("commandCompleted");
        // The command's answer brings the kartabl's reason.
        assertEquals("Salary", action.getReason().getDescription());
        action.getConfirmationArgs().setPin("2222");
        action.getConfirmationArgs().setOtp("123456");
        action.setNote("ok");
        action.confirm();
        events.await("confirmCompleted");
        // The confirm hands back the updated kartabl: its status follows the APPROVE action, and
        // the note is appended after " - ".
        assertEquals(KartablStatus.APPROVED, events.kartabl.getStatus());
        assertEquals("Transfer to Sara Ahmadi - ok", events.kartabl.getDescription());
    }

    @Test
    public void bothReasonListsArrive() throws Exception {
        login("secret1");
        AchReasonRepository.getInstance().fetchAchReasons();
        RtgsReasonRepository.getInstance().fetchRtgsReasons();
        // Both fetches complete later, so the wait ends only when both lists hold a value.
        await(() -> AchReasonRepository.getInstance().getAchReasons().getValue() != null
                && RtgsReasonRepository.getInstance().getRtgsReasons().getValue() != null);
        // These indexes depend on the order in which each list arrives: "Rent" is the second ACH
        // reason and "11" the first RTGS code.
        assertEquals("Rent", AchReasonRepository.getInstance().getAchReasons().getValue().getData().get(1).getDescription());
        assertEquals("11", RtgsReasonRepository.getInstance().getRtgsReasons().getValue().getData().get(0).getCode());
    }
}
