/*
 * Holds a commission's currency, amount and source deposit, which are set only through the
 * constructor. It writes them as string, double and string after its parent's fields, and read
 * takes them back in that order. It travels whole inside DepositTransferDto, so its serial version
 * id comes before it on the wire.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The commission of a deposit transfer and the deposit it is taken from.
 */
public class CommissionResultInfoDto extends GeneralDto {

    private String commissionCurrency;
    private double commissionAmount;
    private String commissionDepositNumber;

    public CommissionResultInfoDto() {
    }

    public CommissionResultInfoDto(String commissionCurrency, double commissionAmount, String commissionDepositNumber) {
        this.commissionCurrency = commissionCurrency;
        this.commissionAmount = commissionAmount;
        this.commissionDepositNumber = commissionDepositNumber;
    }

    public String getCommissionCurrency() {
        return commissionCurrency;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public String getCommissionDepositNumber() {
        return commissionDepositNumber;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        Serializer.serialize(commissionCurrency, out);
        // writeDouble sends the eight bytes of the IEEE 754 value. The amount therefore comes back
        // bit for bit but keeps a double's rounding, unlike the decimal string used for card
        // amounts.
        out.writeDouble(commissionAmount);
        Serializer.serialize(commissionDepositNumber, out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.commissionCurrency = (String) Serializer.deserialize(in);
        this.commissionAmount = in.readDouble();
        this.commissionDepositNumber = (String) Serializer.deserialize(in);
    }

    @Override
    public short getSerialVersionId() {
        return 117;
    }
}
