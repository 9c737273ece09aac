/*
 * Carries a card transaction answer on the bank's wire format. The parent's constraint flags come
 * first, then owner, request id, amount, currency and reference number, and the OTP challenge
 * comes last. write and read walk the same fields in the same order, so a field added to one must
 * go at the same place in the other.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Answer to a card transfer command or confirm.
 */
public class CardTransactionDto extends ServiceConstraintDto {

    private String owner;
    private long requestId;
    private BigDecimal amount;
    private String currency;
    private long referenceNumber;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(long referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        Serializer.serialize(owner, out);
        out.writeLong(requestId);
        // The amount travels as a plain decimal string, so no digits are lost. toPlainString
        // avoids exponent form: 1 with a scale of -3 gives "1000", not "1E+3". A null amount is
        // written as the null marker.
        Serializer.serialize(amount != null ? amount.toPlainString() : null, out);
        Serializer.serialize(currency, out);
        out.writeLong(referenceNumber);
        writeOtpChallenge(out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.owner = (String) Serializer.deserialize(in);
        this.requestId = in.readLong();
        String value = (String) Serializer.deserialize(in);
        // A null string gives back a null amount. A string that is not a decimal makes BigDecimal
        // throw NumberFormatException.
        this.amount = value != null ? new BigDecimal(value) : null;
        this.currency = (String) Serializer.deserialize(in);
        this.referenceNumber = in.readLong();
        readOtpChallenge(in);
    }

    @Override
    public short getSerialVersionId() {
        return 119;
    }
}
