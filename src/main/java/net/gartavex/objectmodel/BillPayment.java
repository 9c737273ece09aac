/*
 * Rebuilds a bill payment from the JSON that the screens pass along, and writes the same keys back
 * in serialize, so a payment survives the trip between screens unchanged. Amount and
 * ConfirmationArgs are nested as JSON text rather than as objects, so each is parsed again with
 * new JSONObject. The source number means a card or a deposit depending on paymentMethod. getCard
 * and getDeposit look it up in the matching repository, and which of the two applies is left to
 * the caller. Only secondOTP can change after construction.
 */
package net.gartavex.objectmodel;

import com.ixnolin.ebank.mobilebanking.api.utilites.ParameterUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bill payment from a card (payment method 0) or a deposit (1), carried between the screens as
 * JSON with the keys its confirmation asks for.
 */
public class BillPayment {

    private final int paymentMethod;
    private final String sourceNumber;
    private final Amount amount;
    private final String billTitle;
    private final UtilityBill utilityBill;
    private final String paymentId;
    private final String phoneNumber;
    private final String email;
    private final TransactionConfirmationArgs confirmationArgs;
    private final boolean syncOtpRequired;
    private final boolean syncOtpChallengeRequired;
    private String secondOTP;

    public BillPayment(JSONObject in, TransactionEventHandler eventHandler) throws JSONException {
        paymentMethod = in.getInt("PaymentMethod");
        sourceNumber = in.getString("SourceNumber");
        // "Amount" holds a JSON string, not an object, so a plain object under that key makes
        // getString throw.
        amount = new Amount(new JSONObject(in.getString("Amount")));
        billTitle = in.getString("BillTitle");
        utilityBill = new UtilityBill(in.getString("UtilityName"), in.getString("BillId"));
        paymentId = in.getString("PaymentId");
        // PhoneNumber, Email and SecondOTP are optional, and when they are absent ParameterUtil's
        // empty-string parameter is used instead. Every key read with getString or getInt is
        // required and throws JSONException when missing.
        phoneNumber = in.optString("PhoneNumber", ParameterUtil.getEmptyStringParameter());
        email = in.optString("Email", ParameterUtil.getEmptyStringParameter());
        confirmationArgs = new TransactionConfirmationArgs(new JSONObject(in.getString("ConfirmationArgs")));
        // optBoolean gives false when the key is absent.
        syncOtpRequired = in.optBoolean("SyncOtpRequired");
        syncOtpChallengeRequired = in.optBoolean("SyncOtpChallengeRequired");
        secondOTP = in.optString("SecondOTP", ParameterUtil.getEmptyStringParameter());
    }

    /**
     * Writes exactly the keys the constructor reads, with Amount and ConfirmationArgs again as
     * strings, so new BillPayment(p.serialize(), handler) rebuilds p.
     */
    public JSONObject serialize() {
        JSONObject result = new JSONObject();
        try {
            result.put("PaymentMethod", paymentMethod);
            result.put("SourceNumber", sourceNumber);
            result.put("Amount", amount.serialize().toString());
            result.put("BillTitle", billTitle);
            result.put("UtilityName", utilityBill.getName());
            result.put("BillId", utilityBill.getCode());
            result.put("PaymentId", paymentId);
            result.put("PhoneNumber", phoneNumber);
            result.put("Email", email);
            result.put("ConfirmationArgs", confirmationArgs.serialize().toString());
            result.put("SyncOtpRequired", syncOtpRequired);
            result.put("SyncOtpChallengeRequired", syncOtpChallengeRequired);
            // Whatever setSecondOTP stored last is what goes out here, so the OTP has to be set
            // before serializing.
            result.put("SecondOTP", secondOTP);
        } catch (JSONException e) {
        }
        return result;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    /** The source card; a number not in the repository becomes a new card of the client. */
    public Card getCard() {
        // When the number is missing, Card.New adds the card to CardRepository, so this lookup
        // finds it on the next call.
        Card card = CardRepository.getCurrent().get(sourceNumber);
        return card != null ? card : Card.New(sourceNumber, Ownership.Client);
    }

    /** The source deposit; a number not in the repository becomes a new deposit of the client. */
    public Deposit getDeposit() {
        // As with getCard, a missing deposit is stored by Deposit.New, so this lookup finds it on
        // the next call.
        Deposit deposit = DepositRepository.getCurrent().get(sourceNumber);
        return deposit != null ? deposit : Deposit.New(sourceNumber, Ownership.Client);
    }

    public TransactionConfirmationArgs getConfirmationArgs() {
        return confirmationArgs;
    }

    public boolean isSyncOtpRequired() {
        return syncOtpRequired;
    }

    public boolean isSyncOtpChallengeRequired() {
        return syncOtpChallengeRequired;
    }

    public void setSecondOTP(String secondOTP) {
        this.secondOTP = secondOTP;
    }

    public String getBillTitle() {
        return billTitle;
    }

    public Amount getAmount() {
        return amount;
    }

    public UtilityBill getUtiltiyBill() {
        return utilityBill;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    /** The utility that issued a bill, and the bill's id with it. */
    public static class UtilityBill {
        private final String name;
        private final String code;

        /**
         * The name comes from the "UtilityName" key and the code from "BillId".
         */
        UtilityBill(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
