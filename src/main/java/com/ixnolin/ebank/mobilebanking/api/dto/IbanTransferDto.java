/*
 * Answer to an IBAN transfer. After the parent's constraint flags it writes the request id,
 * currency, target IBAN info and reference id, then the OTP challenge, and read takes them back in
 * the same order.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answer to an RTGS, ACH or loan-to-others command or confirm.
 */
public class IbanTransferDto extends ServiceConstraintDto {

    /**
     * A raw long with no null marker, so it is written and read as 0 when it was never set.
     */
    private long requestId;
    private String currency;
    private IbanInfoDto ibanInfoDto;
    private String referenceId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public IbanInfoDto getIbanInfoDto() {
        return ibanInfoDto;
    }

    public void setIbanInfoDto(IbanInfoDto ibanInfoDto) {
        this.ibanInfoDto = ibanInfoDto;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeLong(requestId);
        Serializer.serialize(currency, out);
        // The IBAN info is written whole through Serializer with its id 115 first, so its owner
        // array follows the nested object's own length flag, not this one's.
        Serializer.serialize(ibanInfoDto, out);
        Serializer.serialize(referenceId, out);
        writeOtpChallenge(out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.requestId = in.readLong();
        this.currency = (String) Serializer.deserialize(in);
        this.ibanInfoDto = (IbanInfoDto) Serializer.deserialize(in);
        this.referenceId = (String) Serializer.deserialize(in);
        // The OTP challenge is read last because write calls writeOtpChallenge last.
        readOtpChallenge(in);
    }

    @Override
    public short getSerialVersionId() {
        return 116;
    }
}
