/*
 * An owner's first and last name, written as two strings after the parent's fields and read in
 * that order.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One owner of an IBAN.
 */
public class IbanUserInfoDto extends GeneralDto {

    private String firstName;
    private String lastName;

    public IbanUserInfoDto() {
    }

    public IbanUserInfoDto(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // Inside IbanInfoDto this is written as an array element without its id 114. The id is
        // needed only when the object travels whole through Serializer.serialize.
        Serializer.serialize(firstName, out);
        Serializer.serialize(lastName, out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.firstName = (String) Serializer.deserialize(in);
        this.lastName = (String) Serializer.deserialize(in);
    }

    @Override
    public short getSerialVersionId() {
        return 114;
    }
}
