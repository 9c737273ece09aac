/*
 * Holds the three confirmation flags every answer shares, plus an optional OTP challenge. write
 * and read handle only the three flags, right after GeneralDto's fields. Each subclass calls
 * writeOtpChallenge and readOtpChallenge after its own fields, so the challenge block ends up last
 * on the wire. A subclass that calls one of the pair must call the other at the same point.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The keys that an answer asks for before its request can be confirmed. The OTP challenge fields
 * are written and read by the subclasses themselves.
 */
public abstract class ServiceConstraintDto extends GeneralDto {

    private boolean otpConstraint;
    private boolean secondPasswordConstraint;
    private boolean ticketConstraint;
    /**
     * Protected, so subclasses and classes in this package can reach these fields directly.
     * otpChallengeConstraint becomes true through setOtpChallenge or through readOtpChallenge.
     */
    protected boolean otpChallengeConstraint;
    protected String otpChallengeParam1;
    protected String otpChallengeParam2;
    protected String otpChallengeIdentifier;

    public boolean isOtpConstraint() {
        return otpConstraint;
    }

    public void setOtpConstraint(boolean otpConstraint) {
        this.otpConstraint = otpConstraint;
    }

    public boolean isSecondPasswordConstraint() {
        return secondPasswordConstraint;
    }

    public void setSecondPasswordConstraint(boolean secondPasswordConstraint) {
        this.secondPasswordConstraint = secondPasswordConstraint;
    }

    public boolean isTicketConstraint() {
        return ticketConstraint;
    }

    public void setTicketConstraint(boolean ticketConstraint) {
        this.ticketConstraint = ticketConstraint;
    }

    public boolean isOtpChallengeConstraint() {
        return otpChallengeConstraint;
    }

    /**
     * Sets the flag to true together with the three values. In this class, only readOtpChallenge
     * reading a false flag turns it back to false.
     */
    public void setOtpChallenge(String param1, String param2, String identifier) {
        this.otpChallengeConstraint = true;
        this.otpChallengeParam1 = param1;
        this.otpChallengeParam2 = param2;
        this.otpChallengeIdentifier = identifier;
    }

    public String getOtpChallengeParam1() {
        return otpChallengeParam1;
    }

    public String getOtpChallengeParam2() {
        return otpChallengeParam2;
    }

    public String getOtpChallengeIdentifier() {
        return otpChallengeIdentifier;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeBoolean(otpConstraint);
        out.writeBoolean(secondPasswordConstraint);
        out.writeBoolean(ticketConstraint);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.otpConstraint = in.readBoolean();
        this.secondPasswordConstraint = in.readBoolean();
        this.ticketConstraint = in.readBoolean();
    }

    /** For the subclasses: the OTP challenge fields, in one order both ways. */
    protected void writeOtpChallenge(DataOutputStream out) throws IOException {
        // The flag is written even when false, and the three strings follow either way, as null
        // markers if unset, so the reader always consumes the same four values.
        out.writeBoolean(otpChallengeConstraint);
        Serializer.serialize(otpChallengeParam1, out);
        Serializer.serialize(otpChallengeParam2, out);
        Serializer.serialize(otpChallengeIdentifier, out);
    }

    protected void readOtpChallenge(DataInputStream in) throws IOException {
        this.otpChallengeConstraint = in.readBoolean();
        this.otpChallengeParam1 = (String) Serializer.deserialize(in);
        this.otpChallengeParam2 = (String) Serializer.deserialize(in);
        this.otpChallengeIdentifier = (String) Serializer.deserialize(in);
    }

    @Override
    public String toString() {
        // The challenge strings are left out; only the four flags are shown.
        return "ServiceConstraintDto{otpConstraint=" + otpConstraint +
                ", secondPasswordConstraint=" + secondPasswordConstraint +
                ", ticketConstraint=" + ticketConstraint +
                ", otpChallengeConstraint=" + otpChallengeConstraint + '}';
    }
}
