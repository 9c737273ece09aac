/*
 * Covers how a Transaction survives storage: a round trip through TransactionRepository, a round
 * trip through its own JSON after a command answer has been applied, the dropping of a reason with
 * an empty description, and a bill payment that has a target tag but no target account. Every
 * transaction here uses NO_HANDLER or no handler at all, so nothing depends on callbacks.
 */
package net.gartavex.objectmodel;

import static org.junit.Assert.*;

import com.ixnolin.ebank.mobilebanking.api.dto.IbanInfoDto;
import com.ixnolin.ebank.mobilebanking.api.dto.IbanTransferDto;
import com.ixnolin.ebank.mobilebanking.api.dto.IbanUserInfoDto;

import java.math.BigDecimal;
import java.util.Date;

import net.gartavex.exchange.ExchangeTaskAvecSuccess;
import net.gartavex.exchange.core.Respond;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    /**
     * A handler that ignores every callback, for transactions that are never executed against a
     * server.
     */
    static final TransactionEventHandler NO_HANDLER = new TransactionEventHandler() {
        public void onCommandStarted() { }
        public void onCommandCompleted(Transaction transaction) { }
        public void onCommandException(Transaction transaction, Exception exception) { }
        public void onConfirmStarted() { }
        public void onConfirmCompleted(Transaction transaction) { }
        public void onConfirmException(Transaction transaction, Exception exception) { }
    };

    /**
     * An ACH transaction with every field the tests read back: a source deposit, an IBAN target, a
     * two-decimal amount, a reason and a fixed commit time.
     */
    static Transaction achTransaction() {
        Transaction transaction = new Transaction(TransactionType.TransferACH, NO_HANDLER);
        transaction.setSource(Deposit.New("0101-1", Ownership.Client));
        transaction.setTarget(Deposit.New("IR820540102680020817909002", Ownership.Client));
        transaction.setAmount(new Amount(new BigDecimal("1250000.50"), "IRR"));
        transaction.setReason(new ReasonModel("01", "Salary"));
        transaction.setCommittedAt(new Date(1700000000000L));
        return transaction;
    }

    @Test
    public void storedTransactionComesBackFromTheDatabase() {
        // add hands back the stored transaction, whose id is the key for reading it again.
        Transaction stored = TransactionRepository.getCurrent().add(achTransaction());

        Transaction read = TransactionRepository.getCurrent().get(stored.getId());

        assertEquals(TransactionType.TransferACH, read.getType());
        assertEquals(new Amount(new BigDecimal("1250000.50"), "IRR"), read.getAmount());
        assertEquals("0101-1", read.getSource().getNumber());
        assertEquals("IR820540102680020817909002", read.getTarget().getNumber());
        assertEquals("Salary", read.getReason().getDescription());
        assertEquals(1700000000000L, read.getCommittedAt().getTime());
    }

    @Test
    public void achTransactionSurvivesItsJson() throws Exception {
        Transaction transaction = achTransaction();
        // The answer to the ACH command, built by hand: request 77, demanding an OTP and a second
        // password but no ticket.
        IbanTransferDto answer = new IbanTransferDto();
        answer.setRequestId(77);
        answer.setCurrency("IRR");
        answer.setOtpConstraint(true);
        answer.setSecondPasswordConstraint(true);
        answer.setIbanInfoDto(new IbanInfoDto(new IbanUserInfoDto[]{new IbanUserInfoDto("Ali", "Rezaei")}, "Bank", "DEPOSIT"));
        // Feeds the answer straight into the command exchange's success path, as a server reply
        // would, so the confirmation args pick up its constraints.
        transaction.dposCommandExchange.exchangedAvecSuccess(new ExchangeTaskAvecSuccess(new Respond(answer)));
        transaction.getConfirmationArgs().setOtp("123456");

        // Serializes to a string and parses it back, so read only gets what the JSON text carries.
        Transaction read = new Transaction(new JSONObject(transaction.serialize().toString()), NO_HANDLER);

        assertEquals(TransactionType.TransferACH, read.getType());
        assertEquals("Salary", read.getReason().getDescription());
        assertTrue(read.getConfirmationArgs().isOtpRequired());
        // The second-password constraint shows up as a required PIN; the ticket was never
        // demanded.
        assertTrue(read.getConfirmationArgs().isPinRequired());
        assertFalse(read.getConfirmationArgs().isTicketRequired());
        assertEquals("123456", read.getConfirmationArgs().getOtp());
        assertEquals(transaction.getAmount(), read.getAmount());
        assertNotNull(read.getIbanInfo());
        // Serializing the reread transaction gives the same text, so a second pass loses and adds
        // nothing.
        assertEquals(transaction.serialize().toString(), read.serialize().toString());
    }

    @Test
    public void aReasonNeedsBothCodeAndDescription() {
        Transaction transaction = achTransaction();
        transaction.setReason(new ReasonModel("01", ""));
        Transaction stored = TransactionRepository.getCurrent().add(transaction);

        // A reason with an empty description is not kept: it reads back as null even though its
        // code was "01".
        assertNull(TransactionRepository.getCurrent().get(stored.getId()).getReason());
    }

    @Test
    public void billPaymentKeepsOnlyItsCardAndTargetTag() {
        // Built without a handler.
        Transaction bill = new Transaction(TransactionType.PaymentBill);
        bill.setSource(Card.New("6037991100000001", Ownership.Client));
        bill.setTargetTag("Water");
        bill.setAmount(new Amount(new BigDecimal("5000"), "IRR"));

        Transaction read = TransactionRepository.getCurrent().get(TransactionRepository.getCurrent().add(bill).getId());

        assertEquals("6037991100000001", read.getSource().getNumber());
        assertEquals("Water", read.getTargetTag());
        // Only the card and the target tag are stored, so no target account comes back.
        assertNull(read.getTarget());
    }
}
