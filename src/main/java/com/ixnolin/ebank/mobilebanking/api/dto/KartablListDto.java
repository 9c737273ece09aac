/*
 * Two parallel arrays, kartabl items and their service names, written as a count followed by each
 * item and its name in turn. read rebuilds both arrays at that count.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The kartabl items in one status, each with the name of the service it asks for.
 */
public class KartablListDto extends GeneralDto {

    /**
     * Both arrays start empty rather than null, so write can take their length without a check.
     */
    private KartablGeneralDto[] kartablDtos = new KartablGeneralDto[0];
    private String[] serviceNames = new String[0];

    public KartablGeneralDto[] getKartablDtos() {
        return kartablDtos;
    }

    public String[] getServiceNames() {
        return serviceNames;
    }

    public void setKartabls(KartablGeneralDto[] kartablDtos, String[] serviceNames) {
        this.kartablDtos = kartablDtos;
        this.serviceNames = serviceNames;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeInt(kartablDtos.length);
        for (int i = 0; i < kartablDtos.length; i++) {
            Serializer.writeElementOfArray(out, kartablDtos[i], isWritingTheLengthOfArrayElement());
            // Each item is followed by the name at the same index, so serviceNames needs at least
            // as many entries as kartablDtos. Any extra names are never sent.
            Serializer.serialize(serviceNames[i], out);
        }
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        int count = in.readInt();
        kartablDtos = new KartablGeneralDto[count];
        serviceNames = new String[count];
        for (int i = 0; i < count; i++) {
            kartablDtos[i] = new KartablGeneralDto();
            Serializer.readElementOfArray(in, kartablDtos[i]);
            serviceNames[i] = (String) Serializer.deserialize(in);
        }
    }

    @Override
    public short getSerialVersionId() {
        return 120;
    }
}
