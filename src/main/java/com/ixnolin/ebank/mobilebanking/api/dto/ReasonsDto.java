/*
 * Writes a counted list of reasons, each as an array element with no type id. read creates one
 * ReasonDto per count and lets each read itself.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A list of transfer reasons, each written as an array element.
 */
public class ReasonsDto extends GeneralDto {

    private ReasonDto[] reasonDtos;

    public ReasonDto[] getReasonDtos() {
        return reasonDtos;
    }

    public void setReasonDtos(ReasonDto[] reasonDtos) {
        this.reasonDtos = reasonDtos;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // A null list is sent as a count of zero, so after a round trip it comes back as an empty
        // array, not null.
        out.writeInt(reasonDtos != null ? reasonDtos.length : 0);
        if (reasonDtos != null) {
            for (ReasonDto reasonDto : reasonDtos) {
                Serializer.writeElementOfArray(out, reasonDto, isWritingTheLengthOfArrayElement());
            }
        }
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.reasonDtos = new ReasonDto[in.readInt()];
        for (int i = 0; i < reasonDtos.length; i++) {
            reasonDtos[i] = new ReasonDto();
            Serializer.readElementOfArray(in, reasonDtos[i]);
        }
    }

    @Override
    public short getSerialVersionId() {
        return 111;
    }
}
