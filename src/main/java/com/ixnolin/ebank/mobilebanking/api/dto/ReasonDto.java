/*
 * A reason's code and description, written as two strings after the parent's fields and read back
 * in the same order.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A transfer reason: its code and description.
 */
public class ReasonDto extends GeneralDto {

    private String code;
    private String description;

    public ReasonDto() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // Through serialize, a null code or description stays null on the other side.
        Serializer.serialize(code, out);
        Serializer.serialize(description, out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.code = (String) Serializer.deserialize(in);
        this.description = (String) Serializer.deserialize(in);
    }

    @Override
    public short getSerialVersionId() {
        return 110;
    }

    @Override
    public String toString() {
        // Unlike the parent's toString, this shows the two fields rather than the serial version
        // id.
        return "ReasonDto{code='" + code + "', description='" + description + "'}";
    }
}
