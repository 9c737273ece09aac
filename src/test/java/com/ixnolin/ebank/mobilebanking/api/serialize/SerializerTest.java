/*
 * Checks that Serializer writes objects to a DataOutputStream and reads them back intact, using
 * roundTrip to pass the bytes through memory. The cases cover an app configuration and a kartabl
 * answer compared by toString, an array element written with its length and read back as a
 * different type, and null plus a byte sequence that deserialize must reject with IOException.
 */
package com.ixnolin.ebank.mobilebanking.api.serialize;

import static org.junit.Assert.*;

import com.ixnolin.ebank.mobilebanking.api.dto.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import org.junit.Test;

public class SerializerTest {

    /**
     * Serializes into a byte buffer and deserializes from a fresh stream over those bytes, so any
     * field the writer and reader treat differently shows up in the comparison.
     */
    static Object roundTrip(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer.serialize(value, new DataOutputStream(bytes));
        return Serializer.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void appConfigComesBackFieldByField() throws IOException {
        AppConfigDto config = new AppConfigDto();
        config.setEnableServiceNames(new String[]{"TransferACH", null});
        config.setUserHomeTiles(new TileInfoDto[]{new TileInfoDto(), new TileInfoDto()});
        config.setWritingTheLengthOfArrayElement(true);
        config.setPayIdMaxLength(30);
        config.setLoginRequiredServices(new String[]{"TransferRTG"});
        config.setTransferAdditionalDocumentMaxLength(140);
        config.setResendHarimRequestOtpTimer(120000L);
        config.setAchReasonAvailable(true);
        config.setRtgsReasonAvailble(true);
        config.enableNormalTransferWithPayId(true);

        AppConfigDto read = (AppConfigDto) roundTrip(config);

        // The written null array element reads back as an empty string, so the original is set to
        // match before the toString comparison.
        config.getEnableServiceNames()[1] = "";
        assertEquals(config.toString(), read.toString());
        assertEquals(2, read.getUserHomeTiles().length);
        // A field never set stays null through the round trip rather than becoming an empty array.
        assertNull(read.getEasyLoginSelectableServices());
    }

    @Test
    public void kartablAnswerComesBackWithItsReasonAndChallenge() throws IOException {
        KartablGeneralDto kartabl = new KartablGeneralDto();
        kartabl.setKartablId("K-7");
        kartabl.setStatus("WAITING_OR_CREATED");
        kartabl.setDescription("Salary transfer");
        kartabl.setExpirationDate(new Date(1700000000000L));
        kartabl.setRequestId(42L);
        kartabl.setOtpConstraint(true);
        kartabl.setOtpChallenge("1200", "IR12", "ch-1");
        ReasonDto reason = new ReasonDto();
        reason.setCode("01");
        reason.setDescription("Salary");
        kartabl.setReasonDto(reason);

        KartablGeneralDto read = (KartablGeneralDto) roundTrip(kartabl);

        // Beyond the toString comparison, the OTP flag, the challenge parameters and the nested
        // reason are checked through their getters.
        assertEquals(kartabl.toString(), read.toString());
        assertTrue(read.isOtpConstraint());
        assertEquals("IR12", read.getOtpChallengeParam2());
        assertEquals("ch-1", read.getOtpChallengeIdentifier());
        assertEquals("Salary", read.getReasonDto().getDescription());
    }

    @Test
    public void elementWithLengthSkipsWhatTheReaderLeaves() throws IOException {
        ReasonDto reason = new ReasonDto();
        reason.setCode("02");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The true flag writes the element with its length, so a reader can skip whatever bytes it
        // does not consume.
        Serializer.writeElementOfArray(out, reason, true);
        Serializer.serialize("after", out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // Reading it as a different type must still leave the stream just past the element, which
        // the following string proves.
        Serializer.readElementOfArray(in, new TileInfoDto());
        assertEquals("after", Serializer.deserialize(in));
    }

    @Test
    public void nullAndUnknownTypes() throws IOException {
        assertNull(roundTrip(null));
        try {
            // These bytes must be refused with IOException; reaching fail means deserialize
            // accepted them.
            Serializer.deserialize(new DataInputStream(new ByteArrayInputStream(new byte[]{0, 5})));
            fail();
        } catch (IOException expected) {
        }
    }
}
