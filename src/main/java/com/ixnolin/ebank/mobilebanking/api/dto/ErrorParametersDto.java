/*
 * A key and a value string, written after the parent's fields and read back in the same order;
 * only the value has a getter.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A key/value pair that an error answer carries beside its code.
 */
public class ErrorParametersDto extends GeneralDto {

    private String keyParam;
    private String valueParam;

    public ErrorParametersDto() {
    }

    public ErrorParametersDto(String keyParam, String valueParam) {
        this.keyParam = keyParam;
        this.valueParam = valueParam;
    }

    public String getValueParam() {
        return valueParam;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // Each string goes through Serializer, so a null key or value comes back as null, not as
        // an empty string.
        Serializer.serialize(keyParam, out);
        Serializer.serialize(valueParam, out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.keyParam = (String) Serializer.deserialize(in);
        this.valueParam = (String) Serializer.deserialize(in);
    }

    @Override
    public short getSerialVersionId() {
        return 113;
    }
}
