/*
 * Writes an IBAN's owners as a counted array, then the bank name and the IBAN type. read rebuilds
 * the array by creating each owner itself and letting it read its own fields.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the bank knows of an IBAN: its owners, its bank and its type.
 */
public class IbanInfoDto extends GeneralDto {

    private IbanUserInfoDto[] usersInfo;
    private String bankName;
    private String ibanType;

    public IbanInfoDto() {
    }

    public IbanInfoDto(IbanUserInfoDto[] usersInfo, String bankName, String ibanType) {
        this.usersInfo = usersInfo;
        this.bankName = bankName;
        this.ibanType = ibanType;
    }

    public IbanUserInfoDto[] getUsersInfo() {
        return usersInfo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIbanType() {
        return ibanType;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // A null owner array is sent as a count of zero, so read always produces a non-null array,
        // which is empty in that case.
        out.writeInt(usersInfo != null ? usersInfo.length : 0);
        if (usersInfo != null) {
            for (IbanUserInfoDto userInfo : usersInfo) {
                // Elements carry no serial version id, because the reader creates IbanUserInfoDto
                // objects directly. Whether each element is prefixed by its byte length follows
                // this object's own flag, which stays false unless it is set.
                Serializer.writeElementOfArray(out, userInfo, isWritingTheLengthOfArrayElement());
            }
        }
        Serializer.serialize(bankName, out);
        Serializer.serialize(ibanType, out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.usersInfo = new IbanUserInfoDto[in.readInt()];
        for (int i = 0; i < usersInfo.length; i++) {
            usersInfo[i] = new IbanUserInfoDto();
            Serializer.readElementOfArray(in, usersInfo[i]);
        }
        this.bankName = (String) Serializer.deserialize(in);
        this.ibanType = (String) Serializer.deserialize(in);
    }

    @Override
    public short getSerialVersionId() {
        return 115;
    }
}
