/*
 * Builds the Request for each server operation as a path plus named parameters, or as a JSON body
 * for the ACH transfer. Every builder goes through request, which checks for a current Session
 * first, so without a login each one throws LoginRequiredException. The confirm endpoints reuse
 * confirmation, which carries a requestId (the requestTag argument) along with pin, OTP, ticket
 * and challenge fields.
 */
package net.gartavex.exchange;

import com.ixnolin.ebank.mobilebanking.api.dto.AchTransferRequestDto;
import com.ixnolin.ebank.mobilebanking.api.dto.ReasonDto;

import java.math.BigDecimal;

import net.gartavex.exchange.core.Request;
import net.gartavex.objectmodel.Card;
import net.gartavex.objectmodel.Deposit;
import net.gartavex.objectmodel.KartablActionType;
import net.gartavex.objectmodel.KartablStatus;
import net.gartavex.objectmodel.ReasonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the bank's server. Each needs a session, and throws LoginRequiredException
 * without one.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    /**
     * This is the only place a Request is created here, so the login check covers every builder.
     * It checks only that a session object exists locally.
     */
    private static Request request(String path) throws LoginRequiredException {
        if (Session.getCurrent() == null) {
            throw new LoginRequiredException();
        }
        return new Request(path);
    }

    /**
     * Shared by the three confirm endpoints. It adds the same seven fields in a fixed order, and
     * each caller appends its own extra field (name or note) afterwards.
     */
    private static Request confirmation(String path, String requestTag, String pin, String otp, String ticket,
                                        String otpChallengeValue, String otpChallengeIdentifier, String secondOtp)
            throws LoginRequiredException {
        return request(path).add("requestId", requestTag).add("pin", pin).add("otp", otp).add("ticket", ticket)
                .add("otpChallengeValue", otpChallengeValue).add("otpChallengeIdentifier", otpChallengeIdentifier)
                .add("secondOtp", secondOtp);
    }

    /**
     * Needs no parameters beyond the path; the RTGS list below differs only in its path.
     */
    public static Request getAchReasonList() throws LoginRequiredException {
        return request("/reasons/ach");
    }

    public static Request getRtgsReasonList() throws LoginRequiredException {
        return request("/reasons/rtgs");
    }

    public static Request getKartablListRequest(KartablStatus status) throws LoginRequiredException {
        return request("/kartabl/list").add("status", status);
    }

    public static Request getIbanInfoRequest(String iban) throws LoginRequiredException {
        return request("/iban/info").add("iban", iban);
    }

    public static Request getCardToCardTransferRequest(Card source, Card target, BigDecimal amount, String payId) throws LoginRequiredException {
        // The cards' numbers, not the Card objects, are sent as source and target.
        return request("/card/transfer/card").add("source", source.getNumber()).add("target", target.getNumber())
                .add("amount", amount).add("payId", payId);
    }

    public static Request getCardToDepositTransferRequest(Card source, Deposit target, BigDecimal amount, String payId) throws LoginRequiredException {
        return request("/card/transfer/deposit").add("source", source.getNumber()).add("target", target.getNumber())
                .add("amount", amount).add("payId", payId);
    }

    public static Request getCardToIbanTransferRequest(Card source, String iban, BigDecimal amount, String payId) throws LoginRequiredException {
        // Uses the same source, target, amount and payId names as the other card transfers, with
        // the raw IBAN string as target, so only the path sets these requests apart.
        return request("/card/transfer/iban").add("source", source.getNumber()).add("target", iban)
                .add("amount", amount).add("payId", payId);
    }

    public static Request getTransferOnCardConfirmationRequest(String requestTag) throws LoginRequiredException {
        // Sends only the requestId, unlike the deposit confirmations, which also carry pin, OTP
        // and challenge fields.
        return request("/card/transfer/confirm").add("requestId", requestTag);
    }

    public static Request getSatnaTransferRequest(Deposit source, String firstName, String lastName, String iban,
                                                  BigDecimal amount, String payId, ReasonModel reason) throws LoginRequiredException {
        // When no reason is chosen, reasonCode is passed to add as null.
        return request("/deposit/transfer/rtgs").add("source", source.getNumber()).add("firstName", firstName)
                .add("lastName", lastName).add("target", iban).add("amount", amount).add("payId", payId)
                .add("reasonCode", reason != null ? reason.getCode() : null);
    }

    /** An ACH transfer whose body is an AchTransferRequestDto as JSON. */
    public static Request getPayaJsonTransferRequest(Deposit source, String name, String iban, BigDecimal amount,
                                                     String payId, ReasonModel reason) throws LoginRequiredException {
        // The DTO is filled and then read back field by field into the JSON object, so the body
        // holds exactly the keys named below.
        AchTransferRequestDto dto = new AchTransferRequestDto();
        dto.setDepositNumber(source.getNumber());
        dto.setDestinationOwnerName(name);
        dto.setIbanNumber(iban);
        dto.setAmount(amount);
        dto.setPayId(payId);
        JSONObject body = new JSONObject();
        try {
            body.put("depositNumber", dto.getDepositNumber()).put("destinationOwnerName", dto.getDestinationOwnerName())
                    .put("ibanNumber", dto.getIbanNumber()).put("amount", dto.getAmount()).put("payId", dto.getPayId());
            // Without a reason the body has no reason key at all; with one, reason is a nested
            // object holding code and description.
            if (reason != null) {
                ReasonDto reasonDto = new ReasonDto();
                reasonDto.setCode(reason.getCode());
                reasonDto.setDescription(reason.getDescription());
                dto.setReason(reasonDto);
                body.put("reason", new JSONObject().put("code", reasonDto.getCode()).put("description", reasonDto.getDescription()));
            }
        } catch (JSONException e) {
        }
        // The login check runs after the body is built, and setJsonBody makes Session post this
        // body as JSON instead of form fields.
        return request("/deposit/transfer/ach").setJsonBody(body);
    }

    public static Request getPayaTransferRequest(Deposit source, String name, String iban, BigDecimal amount, String payId) throws LoginRequiredException {
        // Posts form fields to /deposit/transfer/loan, using name for the owner; the JSON variant
        // above goes to /deposit/transfer/ach and uses destinationOwnerName.
        return request("/deposit/transfer/loan").add("source", source.getNumber()).add("name", name)
                .add("target", iban).add("amount", amount).add("payId", payId);
    }

    public static Request getDepositTransferRequest(String source, String target, BigDecimal amount, String payId, String note) throws LoginRequiredException {
        // Takes account numbers as plain strings, unlike the other deposit transfers, which take
        // Deposit objects.
        return request("/deposit/transfer/nft").add("source", source).add("target", target).add("amount", amount)
                .add("payId", payId).add("note", note);
    }

    public static Request getStandingOrderTransferRequest(Deposit source, Deposit target, BigDecimal amount, String termSize,
                                                          String count, String startsAt, String termType, String payId,
                                                          String note) throws LoginRequiredException {
        // termSize, count, startsAt and termType are sent as the caller formatted them, and
        // nothing here parses or checks them.
        return request("/deposit/transfer/sot").add("source", source.getNumber()).add("target", target.getNumber())
                .add("amount", amount).add("termSize", termSize).add("count", count).add("startsAt", startsAt)
                .add("termType", termType).add("payId", payId).add("note", note);
    }

    public static Request getTransferOnDepositConfirmationRequest(String requestTag, String pin, String otp, String ticket,
                                                                  String otpChallengeValue, String otpChallengeIdentifier,
                                                                  String secondOtp) throws LoginRequiredException {
        // Adds no field beyond the shared seven.
        return confirmation("/deposit/transfer/confirm", requestTag, pin, otp, ticket, otpChallengeValue, otpChallengeIdentifier, secondOtp);
    }

    public static Request getAchTransferConfirmationRequest(String requestTag, String name, String pin, String otp, String ticket,
                                                            String otpChallengeValue, String otpChallengeIdentifier,
                                                            String secondOtp) throws LoginRequiredException {
        // name is appended after the seven shared confirmation fields.
        return confirmation("/deposit/transfer/ach/confirm", requestTag, pin, otp, ticket, otpChallengeValue, otpChallengeIdentifier, secondOtp)
                .add("name", name);
    }

    public static Request kartablActionRequest(String kartablId, KartablActionType actionType) throws LoginRequiredException {
        // The action enum goes in as the value of the action parameter; kartablId identifies the
        // item acted on.
        return request("/kartabl/action").add("kartablId", kartablId).add("action", actionType);
    }

    public static Request approveKartablActionRequest(String requestTag, String pin, String otp, String ticket,
                                                      String otpChallengeValue, String otpChallengeIdentifier,
                                                      String secondOtp, String note) throws LoginRequiredException {
        // note is appended after the seven shared confirmation fields.
        return confirmation("/kartabl/action/confirm", requestTag, pin, otp, ticket, otpChallengeValue, otpChallengeIdentifier, secondOtp)
                .add("note", note);
    }
}
