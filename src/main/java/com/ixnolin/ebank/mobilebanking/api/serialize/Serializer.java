/*
 * Turns null, strings and registered DTOs into the bank's tagged format and back. serialize writes
 * a short tag and then the value. deserialize reads the tag and either returns null, rebuilds a
 * string, or looks the tag up in the registry, makes a fresh DTO and lets it read its own fields.
 * The array helpers write DTOs with no tag, for arrays whose element type the reader already
 * knows.
 */
package com.ixnolin.ebank.mobilebanking.api.serialize;

import com.ixnolin.ebank.mobilebanking.api.dto.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Writes and reads values on the bank's wire format. Each value starts with a short: NULL, STRING,
 * or the serial version id of a whole GeneralDto, followed by its fields.
 */
public final class Serializer {
    private static final short NULL = -1;
    private static final short STRING = -2;
    /**
     * Maps each serial version id to a factory. The static block fills it once, and after that it
     * is only read.
     */
    private static final Map<Short, Supplier<GeneralDto>> DTO_TYPES = new HashMap<>();

    static {
        register(new AppConfigDto(), AppConfigDto::new);
        register(new KartablGeneralDto(), KartablGeneralDto::new);
        register(new IbanUserInfoDto(), IbanUserInfoDto::new);
        register(new CommissionResultInfoDto(), CommissionResultInfoDto::new);
        register(new ReasonDto(), ReasonDto::new);
        register(new ReasonsDto(), ReasonsDto::new);
        register(new TileInfoDto(), TileInfoDto::new);
        register(new ErrorParametersDto(), ErrorParametersDto::new);
        register(new IbanInfoDto(), IbanInfoDto::new);
        register(new IbanTransferDto(), IbanTransferDto::new);
        register(new DepositTransferDto(), DepositTransferDto::new);
        register(new CardTransactionDto(), CardTransactionDto::new);
        register(new KartablListDto(), KartablListDto::new);
    }

    private Serializer() {
    }

    private static void register(GeneralDto sample, Supplier<GeneralDto> factory) {
        // A sample is built only to ask for its id. If two types gave the same id, the later put
        // would replace the earlier factory.
        DTO_TYPES.put(sample.getSerialVersionId(), factory);
    }

    public static void serialize(Object value, DataOutputStream out) throws IOException {
        if (value == null) {
            out.writeShort(NULL);
        } else if (value instanceof String) {
            // The length written is the UTF-8 byte count, not the char count. "abc" becomes the
            // tag, an int 3 and three bytes, nine bytes in all, and a char such as é adds two
            // bytes.
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeShort(STRING);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof GeneralDto) {
            out.writeShort(((GeneralDto) value).getSerialVersionId());
            ((GeneralDto) value).write(out);
        } else {
            // Any other type fails here with IOException rather than writing something a reader
            // could not parse.
            throw new IOException("Cannot serialize " + value.getClass().getName());
        }
    }

    public static Object deserialize(DataInputStream in) throws IOException {
        short type = in.readShort();
        if (type == NULL) {
            return null;
        }
        if (type == STRING) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        Supplier<GeneralDto> factory = DTO_TYPES.get(type);
        if (factory == null) {
            // An unknown tag stops reading, because the position of the fields that follow can no
            // longer be known.
            throw new IOException("Unknown serial version id " + type);
        }
        GeneralDto dto = factory.get();
        dto.read(in);
        return dto;
    }

    /**
     * An element of an array: a flag telling whether its byte length follows, then its fields.
     */
    public static void writeElementOfArray(DataOutputStream out, GeneralDto element, boolean writeLength) throws IOException {
        out.writeBoolean(writeLength);
        if (writeLength) {
            // The element is buffered first so its byte length is known before its bytes are
            // written.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            element.write(new DataOutputStream(buffer));
            out.writeInt(buffer.size());
            buffer.writeTo(out);
        } else {
            element.write(out);
        }
    }

    /**
     * Reads an element written by writeElementOfArray; with a length, whatever the element does
     * not read of its bytes is skipped.
     */
    public static void readElementOfArray(DataInputStream in, GeneralDto element) throws IOException {
        // The flag comes from the stream, so the writer alone decides whether a length is present.
        if (in.readBoolean()) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            element.read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } else {
            element.read(in);
        }
    }
}
