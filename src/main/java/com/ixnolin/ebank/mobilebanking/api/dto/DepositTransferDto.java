/*
 * Answer to a deposit transfer. After the parent's three constraint flags it writes the target
 * owner, request id, referral number, the commission info and, last, the OTP challenge, and read
 * mirrors that order field by field.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answer to a deposit transfer or standing order command or confirm.
 */
public class DepositTransferDto extends ServiceConstraintDto {

    private String destinationDepositOwner;
    private long requestId;
    private String referralNumber;
    private CommissionResultInfoDto commissionResultInfo;

    public String getDestinationDepositOwner() {
        return destinationDepositOwner;
    }

    public void setDestinationDepositOwner(String destinationDepositOwner) {
        this.destinationDepositOwner = destinationDepositOwner;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public void setReferralNumber(String referralNumber) {
        this.referralNumber = referralNumber;
    }

    public CommissionResultInfoDto getCommissionResultInfo() {
        return commissionResultInfo;
    }

    public void setCommissionResultInfo(CommissionResultInfoDto commissionResultInfo) {
        this.commissionResultInfo = commissionResultInfo;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        Serializer.serialize(destinationDepositOwner, out);
        out.writeLong(requestId);
        Serializer.serialize(referralNumber, out);
        // The commission info goes whole, with its serial version id 117 first, or as the null
        // marker when it is absent, so the reader needs no separate presence flag.
        Serializer.serialize(commissionResultInfo, out);
        writeOtpChallenge(out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.destinationDepositOwner = (String) Serializer.deserialize(in);
        this.requestId = in.readLong();
        this.referralNumber = (String) Serializer.deserialize(in);
        // Serializer picks the type from the id on the wire. An unknown id makes it throw
        // IOException, and the id of another registered type yields an object that this cast
        // rejects with ClassCastException.
        this.commissionResultInfo = (CommissionResultInfoDto) Serializer.deserialize(in);
        readOtpChallenge(in);
    }

    @Override
    public short getSerialVersionId() {
        return 118;
    }
}
