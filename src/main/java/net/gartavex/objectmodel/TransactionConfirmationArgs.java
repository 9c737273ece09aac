/*
 * Carries which confirmation keys a command's answer demands (PIN, OTP, ticket, an OTP challenge
 * with its two parameters and identifier, and a separate harim OTP flag) together with the values
 * the user enters for them. It is built from a ServiceConstraintDto when an answer arrives, filled
 * through the setters on the confirm screens, and turned into JSON by serialize so it can travel
 * between screens as a string and be rebuilt by the JSONObject constructor. The flags and
 * challenge strings are fixed at construction; only the four entered values change, and their
 * setters keep them non-null.
 */
package net.gartavex.objectmodel;

import com.ixnolin.ebank.mobilebanking.api.dto.ServiceConstraintDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The keys that a command's answer asks for, and the values the user gives for them.
 */
public class TransactionConfirmationArgs {

    private boolean otpRequired;
    private boolean pinRequired;
    private boolean ticketRequired;
    private boolean otpChallengeRequired;
    private String otpChallengeFirstParam;
    private String otpChallengeSecondParam;
    private String otpChallengeIdentifier;
    private boolean harimOtpRequired;
    /**
     * The entered values start empty, so a key the user was never asked for still serializes as a
     * string and the JSON constructor's getString calls find it.
     */
    private String pin = "";
    private String otp = "";
    private String ticket = "";
    private String otpChallengeValue = "";

    public TransactionConfirmationArgs(boolean otpRequired, boolean pinRequired, boolean ticketRequired,
                                       boolean otpChallengeRequired, String otpChallengeFirstParam,
                                       String otpChallengeSecondParam, String otpChallengeIdentifier,
                                       boolean harimOtpRequired) {
        this.otpRequired = otpRequired;
        this.pinRequired = pinRequired;
        this.ticketRequired = ticketRequired;
        this.otpChallengeRequired = otpChallengeRequired;
        this.otpChallengeFirstParam = otpChallengeFirstParam;
        this.otpChallengeSecondParam = otpChallengeSecondParam;
        this.otpChallengeIdentifier = otpChallengeIdentifier;
        this.harimOtpRequired = harimOtpRequired;
    }

    /**
     * Maps the server's constraints one to one, with the second-password constraint becoming
     * pinRequired; on this path the harim OTP flag is always false.
     */
    public TransactionConfirmationArgs(ServiceConstraintDto constraints) {
        this(constraints.isOtpConstraint(), constraints.isSecondPasswordConstraint(), constraints.isTicketConstraint(),
                constraints.isOtpChallengeConstraint(), constraints.getOtpChallengeParam1(),
                constraints.getOtpChallengeParam2(), constraints.getOtpChallengeIdentifier(), false);
    }

    /**
     * Reverses serialize: the five flags and four values must be present or getBoolean and
     * getString throw JSONException, while the three challenge strings fall back to null when
     * absent. The values pass through the setters, so null still becomes an empty string.
     */
    public TransactionConfirmationArgs(JSONObject in) throws JSONException {
        this(in.getBoolean("otpRequired"), in.getBoolean("pinRequired"), in.getBoolean("ticketRequired"),
                in.getBoolean("otpChallengeRequired"), in.optString("otpChallengeFirstParam", null),
                in.optString("otpChallengeSecondParam", null), in.optString("otpChallengeIdentifier", null),
                in.getBoolean("harimOtpRequired"));
        setPin(in.getString("pin"));
        setOtp(in.getString("otp"));
        setTicket(in.getString("ticket"));
        setOtpChallengeValue(in.getString("otpChallengeValue"));
    }

    public JSONObject serialize() {
        JSONObject result = new JSONObject();
        try {
            result.put("otpRequired", otpRequired);
            result.put("pinRequired", pinRequired);
            result.put("ticketRequired", ticketRequired);
            result.put("otpChallengeRequired", otpChallengeRequired);
            // A null challenge string makes put drop the key instead of storing it, which is why
            // the JSON constructor reads these three with optString and a null default.
            result.put("otpChallengeFirstParam", otpChallengeFirstParam);
            result.put("otpChallengeSecondParam", otpChallengeSecondParam);
            result.put("otpChallengeIdentifier", otpChallengeIdentifier);
            result.put("harimOtpRequired", harimOtpRequired);
            result.put("pin", pin);
            result.put("otp", otp);
            result.put("ticket", ticket);
            result.put("otpChallengeValue", otpChallengeValue);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * The requirement getters report what the server asked for and never change after
     * construction; only the entered values below do.
     */
    public boolean isOtpRequired() {
        return otpRequired;
    }

    public boolean isPinRequired() {
        return pinRequired;
    }

    public boolean isTicketRequired() {
        return ticketRequired;
    }

    public boolean isOtpChallengeRequired() {
        return otpChallengeRequired;
    }

    public String getOtpChallengeFirstParam() {
        return otpChallengeFirstParam;
    }

    public String getOtpChallengeSecondParam() {
        return otpChallengeSecondParam;
    }

    public String getOtpChallengeIdentifier() {
        return otpChallengeIdentifier;
    }

    public String getPin() {
        return pin;
    }

    /** A null value is kept as "", so the getters never answer null. */
    public void setPin(String pin) {
        this.pin = pin != null ? pin : "";
    }

    public String getOtp() {
        return otp;
    }

    /**
     * Follows the same null-to-empty rule as setPin, so getOtp never answers null either.
     */
    public void setOtp(String otp) {
        this.otp = otp != null ? otp : "";
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket != null ? ticket : "";
    }

    public String getOtpChallengeValue() {
        return otpChallengeValue;
    }

    public void setOtpChallengeValue(String otpChallengeValue) {
        this.otpChallengeValue = otpChallengeValue != null ? otpChallengeValue : "";
    }
}
