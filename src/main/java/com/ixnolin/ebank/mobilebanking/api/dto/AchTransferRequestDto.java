/*
 * Holds the inputs of an ACH transfer request as plain mutable properties: source deposit number,
 * amount, destination IBAN and owner name, pay id and a reason; unlike the stream-serialized DTOs
 * alongside it, it has no read or write methods.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import java.math.BigDecimal;

public class AchTransferRequestDto {

    private String depositNumber;
    /**
     * Kept as BigDecimal so the amount carries its decimal scale exactly; nothing here checks
     * sign, scale or null.
     */
    private BigDecimal amount;
    private String ibanNumber;
    private String destinationOwnerName;
    private String payId;
    private ReasonDto reason;

    public AchTransferRequestDto() {
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public String getDestinationOwnerName() {
        return destinationOwnerName;
    }

    public void setDestinationOwnerName(String destinationOwnerName) {
        this.destinationOwnerName = destinationOwnerName;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public ReasonDto getReason() {
        return reason;
    }

    public void setReason(ReasonDto reason) {
        this.reason = reason;
    }

    /**
     * Builds the text by concatenation, so null fields appear as the word null; reason contributes
     * its own toString.
     */
    @Override
    public String toString() {
        return "AchTransferRequestDto{" +
                "depositNumber='" + depositNumber + '\'' +
                ", amount=" + amount +
                ", ibanNumber='" + ibanNumber + '\'' +
                ", destinationOwnerName='" + destinationOwnerName + '\'' +
                ", payId='" + payId + '\'' +
                ", reason=" + reason +
                '}';
    }
}
