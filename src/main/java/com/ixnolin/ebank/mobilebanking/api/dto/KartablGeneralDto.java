/*
 * Extends the service-constraint data with a kartabl entry's id, status, description, expiration
 * date, request id and reason, and moves all of it through a binary stream. write and read first
 * delegate to ServiceConstraintDto, then handle the inherited OTP challenge fields, and finally
 * the nested ReasonDto, in the same order on both sides.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class KartablGeneralDto extends ServiceConstraintDto {

    private String kartablId;
    private String status;
    private String description;
    private Date expirationDate;
    private Long requestId;
    private ReasonDto reasonDto;

    public KartablGeneralDto() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getKartablId() {
        return kartablId;
    }

    public void setKartablId(String kartablId) {
        this.kartablId = kartablId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public ReasonDto getReasonDto() {
        return reasonDto;
    }

    public void setReasonDto(ReasonDto reasonDto) {
        this.reasonDto = reasonDto;
    }

    /**
     * Lists each field on its own tab-indented line and appends the superclass text.
     */
    @Override
    public String toString() {
        return "KartablGeneralDto{\n\t" +
                " kartablId='" + kartablId + '\'' +
                ",\n\t status='" + status + '\'' +
                ",\n\t description='" + description + '\'' +
                ",\n\t expirationDate='" + expirationDate + '\'' +
                ",\n\t requestId='" + requestId + '\'' +
                ",\n\t reasonDto='" + (reasonDto != null ? reasonDto.toString() : "null") + '\'' +
                ",\n\t " + super.toString() +
                '}';
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // Null strings are sent as empty strings so every field always occupies a slot.
        Serializer.serialize(kartablId != null ? kartablId : "", out);
        Serializer.serialize(status != null ? status : "", out);
        Serializer.serialize(description != null ? description : "", out);

        // Absent values become 0. A null date writes 0 and read skips it, leaving expirationDate
        // null, while a null requestId writes 0 and reads back as 0L rather than null.
        out.writeLong(expirationDate != null ? expirationDate.getTime() : 0);
        out.writeLong(requestId != null ? requestId : 0);

        // OTP challenge properties
        out.writeBoolean(otpChallengeConstraint);
        Serializer.serialize(otpChallengeParam1 != null ? otpChallengeParam1 : "", out);
        Serializer.serialize(otpChallengeParam2 != null ? otpChallengeParam2 : "", out);
        Serializer.serialize(otpChallengeIdentifier != null ? otpChallengeIdentifier : "", out);

        // A null reason is replaced by an empty ReasonDto and stored in the field, so write
        // changes this object and the reader always finds a reason record.
        if (reasonDto == null) {
            this.reasonDto = new ReasonDto();
        }
        reasonDto.write(out);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        this.kartablId = (String) Serializer.deserialize(in);
        this.status = (String) Serializer.deserialize(in);
        this.description = (String) Serializer.deserialize(in);
        long date = in.readLong();
        // Only positive millisecond values restore a date; 0, or a date before the epoch, leaves
        // expirationDate unchanged, which is null on a new instance.
        if (date > 0) {
            this.expirationDate = new Date(date);
        }
        this.requestId = in.readLong();

        // OTP challenge properties
        this.otpChallengeConstraint = in.readBoolean();
        this.otpChallengeParam1 = (String) Serializer.deserialize(in);
        this.otpChallengeParam2 = (String) Serializer.deserialize(in);
        this.otpChallengeIdentifier = (String) Serializer.deserialize(in);

        // A new ReasonDto is always created and filled, replacing any earlier one.
        this.reasonDto = new ReasonDto();
        reasonDto.read(in);
    }

    @Override
    public short getSerialVersionId() {
        return 105;
    }
}
