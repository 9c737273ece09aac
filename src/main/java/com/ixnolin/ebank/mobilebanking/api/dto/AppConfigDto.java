/*
 * Carries the configuration a mobile client needs and converts it to and from a binary stream:
 * enabled service names, flags for card, IBAN, deposit and pay-id transfers, login and fingerprint
 * reminder counts, statement limits, home tiles and info versions. write and read extend the
 * GeneralDto layout by calling super first, then move each field in one fixed order, with arrays
 * sent as an int count followed by their elements. mobileOs and version are never sent; write only
 * consults them to decide whether an extra boolean and int go into the middle of the stream. Any
 * new field must be added at the same position in both methods.
 */
package com.ixnolin.ebank.mobilebanking.api.dto;

import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AppConfigDto extends GeneralDto {

    /**
     * Serialized as a count followed by each name; on a freshly constructed instance read leaves
     * it null when the count is zero, so null and empty arrays look the same after a round trip.
     */
    private String[] enableServiceNames;
    private boolean newCardAddedIsAccessible;
    private boolean newCardAddedIsCorrect;
    private boolean cardToIbanTransferIsAvailable;
    private boolean cardToDepositTransferIsAvailable;
    private boolean shetabicTransferAvailable;
    private boolean cvv2AndExpDateAvailable;
    /**
     * Sent as a 4-byte int right after the five transfer and card flags; no range is enforced, so
     * a negative value passes through unchanged.
     */
    private int mobileAppTimeAtBackGroundInSeconds;
    private boolean mapAvailable;
    /**
     * Each element must be non-null when written, since write calls a setter on every entry; read
     * always allocates this array, giving a zero-length array rather than null when the count is
     * zero.
     */
    private TileInfoDto[] userHomeTiles;
    /**
     * atmInfoVersion and branchInfoVersion are adjacent ints in the stream, immediately after the
     * tile records.
     */
    private int atmInfoVersion;
    private int branchInfoVersion;
    private boolean normalTransferWithPayIdEnabled;
    private boolean autoTransferWithPayIdEnabled;
    private boolean cardTransferWithPayIdEnabled;
    /**
     * Written as an int between the two groups of pay-id flags; nothing here checks it against the
     * length of an actual pay id.
     */
    private int payIdMaxLength;
    private String[] easyLoginSelectableServices;
    private String[] loginRequiredServices;
    private int easyLoginReminderLoginCount;
    private boolean fingerprintLoginAvailability;
    private int fingerprintReminderLoginCount;
    private int maxBillStatementPeriodDays;
    private int maxStatementFilterDescriptionLength;
    private boolean transferAdditionalDocumentAvailable;
    private int transferAdditionalDocumentMaxLength;
    /**
     * mobileOs and version are not part of the stream; they only steer the extra branch in write,
     * so on a freshly read instance both stay null.
     */
    private String mobileOs;
    private String version;
    private boolean harimRequestOtpAvailable;
    /**
     * Sent with writeLong, the only 8-byte value in this class's own part of the stream.
     */
    private long resendHarimRequestOtpTimer;
    private boolean achReasonAvailable;
    private boolean rtgsReasonAvailble;

    public String[] getEnableServiceNames() {
        return enableServiceNames;
    }

    public void setEnableServiceNames(String[] enableServiceNames) {
        this.enableServiceNames = enableServiceNames;
    }

    public boolean isNewCardAddedIsAccessible() {
        return newCardAddedIsAccessible;
    }

    public void setNewCardAddedIsAccessible(boolean newCardAddedIsAccessible) {
        this.newCardAddedIsAccessible = newCardAddedIsAccessible;
    }

    public boolean isNewCardAddedIsCorrect() {
        return newCardAddedIsCorrect;
    }

    public void setNewCardAddedIsCorrect(boolean newCardAddedIsCorrect) {
        this.newCardAddedIsCorrect = newCardAddedIsCorrect;
    }

    public boolean isCvv2AndExpDateAvailable() {
        return cvv2AndExpDateAvailable;
    }

    public void setCvv2AndExpDateAvailable(boolean cvv2AndExpDateAvailable) {
        this.cvv2AndExpDateAvailable = cvv2AndExpDateAvailable;
    }

    public boolean isCardToIbanTransferIsAvailable() {
        return cardToIbanTransferIsAvailable;
    }

    public void setCardToIbanTransferIsAvailable(boolean cardToIbanTransferIsAvailable) {
        this.cardToIbanTransferIsAvailable = cardToIbanTransferIsAvailable;
    }

    public boolean isCardToDepositTransferIsAvailable() {
        return cardToDepositTransferIsAvailable;
    }

    public void setCardToDepositTransferIsAvailable(boolean cardToDepositTransferIsAvailable) {
        this.cardToDepositTransferIsAvailable = cardToDepositTransferIsAvailable;
    }

    public boolean isShetabicTransferAvailable() {
        return shetabicTransferAvailable;
    }

    public void setShetabicTransferAvailable(boolean shetabicTransferAvailable) {
        this.shetabicTransferAvailable = shetabicTransferAvailable;
    }

    public int getMobileAppTimeAtBackGroundInSeconds() {
        return mobileAppTimeAtBackGroundInSeconds;
    }

    public void setMobileAppTimeAtBackGroundInSeconds(int mobileAppTimeAtBackGroundInSeconds) {
        this.mobileAppTimeAtBackGroundInSeconds = mobileAppTimeAtBackGroundInSeconds;
    }

    public boolean isMapAvailable() {
        return mapAvailable;
    }

    public void setMapAvailable(boolean mapAvailable) {
        this.mapAvailable = mapAvailable;
    }

    public TileInfoDto[] getUserHomeTiles() {
        return userHomeTiles;
    }

    public void setUserHomeTiles(TileInfoDto[] userHomeTiles) {
        this.userHomeTiles = userHomeTiles;
    }

    public int getAtmInfoVersion() {
        return atmInfoVersion;
    }

    public void setAtmInfoVersion(int atmInfoVersion) {
        this.atmInfoVersion = atmInfoVersion;
    }

    public int getBranchInfoVersion() {
        return branchInfoVersion;
    }

    public void setBranchInfoVersion(int branchInfoVersion) {
        this.branchInfoVersion = branchInfoVersion;
    }

    public boolean isNormalTransferWithPayIdEnabled() {
        return normalTransferWithPayIdEnabled;
    }

    /**
     * Named as an enabler but behaves as a plain setter, as do the two enable methods below:
     * passing false turns the pay-id option off.
     */
    public void enableNormalTransferWithPayId(boolean enableNormalTransferPayId) {
        this.normalTransferWithPayIdEnabled = enableNormalTransferPayId;
    }

    public boolean isAutoTransferWithPayIdEnabled() {
        return autoTransferWithPayIdEnabled;
    }

    public void enableAutoTransferWithPayId(boolean enableAutoTransferPayId) {
        this.autoTransferWithPayIdEnabled = enableAutoTransferPayId;
    }

    public boolean isCardTransferWithPayIdEnabled() {
        return cardTransferWithPayIdEnabled;
    }

    public void enableCardTransferWithPayId(boolean cardTransferWithPayIdEnabled) {
        this.cardTransferWithPayIdEnabled = cardTransferWithPayIdEnabled;
    }

    public int getPayIdMaxLength() {
        return payIdMaxLength;
    }

    public void setPayIdMaxLength(int payIdMaxLength) {
        this.payIdMaxLength = payIdMaxLength;
    }

    public String[] getEasyLoginSelectableServices() {
        return easyLoginSelectableServices;
    }

    public void setEasyLoginSelectableServices(String[] easyLoginSelectableServices) {
        this.easyLoginSelectableServices = easyLoginSelectableServices;
    }

    public String[] getLoginRequiredServices() {
        return loginRequiredServices;
    }

    public void setLoginRequiredServices(String[] loginRequiredServices) {
        this.loginRequiredServices = loginRequiredServices;
    }

    public int getEasyLoginReminderLoginCount() {
        return easyLoginReminderLoginCount;
    }

    public void setEasyLoginReminderLoginCount(int easyLoginReminderLoginCount) {
        this.easyLoginReminderLoginCount = easyLoginReminderLoginCount;
    }

    /**
     * The reader is isFingerprintLoginAvailable while the writer is
     * setFingerprintLoginAvailability, so JavaBeans introspection treats them as two separate
     * properties.
     */
    public boolean isFingerprintLoginAvailable() {
        return fingerprintLoginAvailability;
    }

    public void setFingerprintLoginAvailability(boolean fingerprintLoginAvailability) {
        this.fingerprintLoginAvailability = fingerprintLoginAvailability;
    }

    public int getFingerprintReminderLoginCount() {
        return fingerprintReminderLoginCount;
    }

    public void setFingerprintReminderLoginCount(int fingerprintReminderLoginCount) {
        this.fingerprintReminderLoginCount = fingerprintReminderLoginCount;
    }

    public int getMaxBillStatementPeriodDays() {
        return maxBillStatementPeriodDays;
    }
    public void setMaxBillStatementPeriodDays(int maxBillStatementPeriodDays) {
        this.maxBillStatementPeriodDays = maxBillStatementPeriodDays;
    }

    public int getMaxStatementFilterDescriptionLength() {
        return maxStatementFilterDescriptionLength;
    }

    public void setMaxStatementFilterDescriptionLength(int maxStatementFilterDescriptionLength) {
        this.maxStatementFilterDescriptionLength = maxStatementFilterDescriptionLength;
    }

    public void setTransferAdditionalDocumentAvailable(boolean transferAdditionalDocumentAvailable) {
        this.transferAdditionalDocumentAvailable = transferAdditionalDocumentAvailable;
    }

    public boolean isTransferAdditionalDocumentAvailable() {
        return transferAdditionalDocumentAvailable;
    }

    public int getTransferAdditionalDocumentMaxLength() {
        return transferAdditionalDocumentMaxLength;
    }

    public void setTransferAdditionalDocumentMaxLength(int transferAdditionalDocumentMaxLength) {
        this.transferAdditionalDocumentMaxLength = transferAdditionalDocumentMaxLength;
    }

    public String getMobileOs() {
        return mobileOs;
    }

    public void setMobileOs(String mobileOs) {
        this.mobileOs = mobileOs;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isHarimRequestOtpAvailable() {
        return harimRequestOtpAvailable;
    }

    public void setHarimRequestOtpAvailable(boolean harimRequestOtpAvailable) {
        this.harimRequestOtpAvailable = harimRequestOtpAvailable;
    }

    public long getResendHarimRequestOtpTimer() {
        return resendHarimRequestOtpTimer;
    }

    public void setResendHarimRequestOtpTimer(long resendHarimRequestOtpTimer) {
        this.resendHarimRequestOtpTimer = resendHarimRequestOtpTimer;
    }

    public boolean isAchReasonAvailable() {
        return achReasonAvailable;
    }

    public void setAchReasonAvailable(boolean achReasonAvailable) {
        this.achReasonAvailable = achReasonAvailable;
    }

    public boolean isRtgsReasonAvailble() {
        return rtgsReasonAvailble;
    }

    public void setRtgsReasonAvailble(boolean rtgsReasonAvailble) {
        this.rtgsReasonAvailble = rtgsReasonAvailble;
    }

    /**
     * Writes the GeneralDto part first, then this class's fields in the exact order read consumes
     * them. The order differs from the declaration order: for example, newCardAddedIsAccessible
     * goes after branchInfoVersion, and autoTransfer precedes normalTransfer. Moving a line here
     * without moving the matching line in read shifts every later value.
     */
    @Override
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        // Null and empty arrays both produce a count of 0 and no elements; null entries are sent
        // as empty strings so Serializer.serialize always receives a String.
        if (enableServiceNames != null && enableServiceNames.length > 0) {
            out.writeInt(enableServiceNames.length);
            for (int i = 0; i < enableServiceNames.length; i++) {
                Serializer.serialize(enableServiceNames[i] != null ? enableServiceNames[i] : "", out);
            }
        } else {
            out.writeInt(0);
        }
        out.writeBoolean(newCardAddedIsCorrect);
        out.writeBoolean(cvv2AndExpDateAvailable);
        out.writeBoolean(cardToDepositTransferIsAvailable);
        out.writeBoolean(cardToIbanTransferIsAvailable);
        out.writeBoolean(shetabicTransferAvailable);
        out.writeInt(mobileAppTimeAtBackGroundInSeconds);
        out.writeBoolean(mapAvailable);
        // The count is written even when the array is null, so the reader always finds an int
        // here; for example, three tiles give 3 followed by three tile records.
        out.writeInt(userHomeTiles != null ? userHomeTiles.length : 0);
        if (userHomeTiles != null) {
            for (int i = 0; i < userHomeTiles.length; i++) {
                // Copies this DTO's length-writing setting onto each tile and passes the same flag
                // to writeElementOfArray, so nested tiles are framed the same way as their parent.
                userHomeTiles[i].setWritingTheLengthOfArrayElement(isWritingTheLengthOfArrayElement());
                Serializer.writeElementOfArray(out, userHomeTiles[i], isWritingTheLengthOfArrayElement());
            }
        }
        out.writeInt(atmInfoVersion);
        out.writeInt(branchInfoVersion);
        out.writeBoolean(newCardAddedIsAccessible);
        out.writeBoolean(autoTransferWithPayIdEnabled);
        out.writeBoolean(normalTransferWithPayIdEnabled);
        out.writeInt(payIdMaxLength);
        out.writeBoolean(cardTransferWithPayIdEnabled);

        // Only an ANDROID client reporting version 4.6.1 or 4.6.2 gets these two values at this
        // position as well as at their usual place near the end. For those clients every later
        // value shifts by one boolean and one int. read has no matching branch, so it expects the
        // layout produced when this condition is false.
        if ("ANDROID".equals(mobileOs) && ("4.6.1".equals(version) || "4.6.2".equals(version))) {
            out.writeBoolean(transferAdditionalDocumentAvailable);
            out.writeInt(transferAdditionalDocumentMaxLength);
        }

        // The easy-login and login-required lists follow the same count-then-strings pattern as
        // enableServiceNames, again turning null entries into empty strings.
        out.writeInt(easyLoginSelectableServices != null ? easyLoginSelectableServices.length : 0);
        if (easyLoginSelectableServices != null) {
            for (int i = 0; i < easyLoginSelectableServices.length; i++) {
                Serializer.serialize(easyLoginSelectableServices[i] != null ? easyLoginSelectableServices[i] : "", out);
            }
        }
        out.writeInt(loginRequiredServices != null ? loginRequiredServices.length : 0);
        if (loginRequiredServices != null) {
            for (int i = 0; i < loginRequiredServices.length; i++) {
                Serializer.serialize(loginRequiredServices[i] != null ? loginRequiredServices[i] : "", out);
            }
        }
        out.writeInt(easyLoginReminderLoginCount);
        out.writeBoolean(fingerprintLoginAvailability);
        out.writeInt(fingerprintReminderLoginCount);
        out.writeInt(maxBillStatementPeriodDays);
        out.writeInt(maxStatementFilterDescriptionLength);
        // The usual position of the two additional-document values, written for every client
        // regardless of the branch above.
        out.writeBoolean(transferAdditionalDocumentAvailable);
        out.writeInt(transferAdditionalDocumentMaxLength);
        out.writeBoolean(harimRequestOtpAvailable);
        out.writeLong(resendHarimRequestOtpTimer);
        out.writeBoolean(achReasonAvailable);
        out.writeBoolean(rtgsReasonAvailble);
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // Reads the GeneralDto part first so the stream position matches where write placed this
        // class's fields.
        super.read(in);
        int size = in.readInt();
        // A count of zero or less allocates nothing and leaves the field as it was, which is null
        // on a new instance; a positive count reads that many strings.
        if (size > 0) {
            this.enableServiceNames = new String[size];
            for (int i = 0; i < size; i++) {
                // The cast is unchecked at compile time; if the deserialized object is not a
                // String it throws ClassCastException.
                enableServiceNames[i] = (String) Serializer.deserialize(in);
            }
        }
        this.newCardAddedIsCorrect = in.readBoolean();
        this.cvv2AndExpDateAvailable = in.readBoolean();
        this.cardToDepositTransferIsAvailable = in.readBoolean();
        this.cardToIbanTransferIsAvailable = in.readBoolean();
        this.shetabicTransferAvailable = in.readBoolean();
        this.mobileAppTimeAtBackGroundInSeconds = in.readInt();
        this.mapAvailable = in.readBoolean();
        int tileCount = in.readInt();
        // Allocated before the loop, so a negative count fails here with
        // NegativeArraySizeException; each slot gets a fresh TileInfoDto that readElementOfArray
        // fills from the stream.
        this.userHomeTiles = new TileInfoDto[tileCount];
        for (int i = 0; i < tileCount; i++) {
            userHomeTiles[i] = new TileInfoDto();
            Serializer.readElementOfArray(in, userHomeTiles[i]);
        }
        this.atmInfoVersion = in.readInt();
        this.branchInfoVersion = in.readInt();
        this.newCardAddedIsAccessible = in.readBoolean();

        // Read in write's order: autoTransfer before normalTransfer, then payIdMaxLength and the
        // card flag.
        this.autoTransferWithPayIdEnabled = in.readBoolean();
        this.normalTransferWithPayIdEnabled = in.readBoolean();
        this.payIdMaxLength = in.readInt();
        this.cardTransferWithPayIdEnabled = in.readBoolean();
        // size is reused for the next two lists; each is read only when its count is positive, so
        // an empty list leaves that field untouched.
        size = in.readInt();
        if (size > 0) {
            this.easyLoginSelectableServices = new String[size];
            for (int i = 0; i < size; i++) {
                easyLoginSelectableServices[i] = (String) Serializer.deserialize(in);
            }
        }
        size = in.readInt();
        if (size > 0) {
            this.loginRequiredServices = new String[size];
            for (int i = 0; i < size; i++) {
                loginRequiredServices[i] = (String) Serializer.deserialize(in);
            }
        }
        this.easyLoginReminderLoginCount = in.readInt();
        this.fingerprintLoginAvailability = in.readBoolean();
        this.fingerprintReminderLoginCount = in.readInt();
        this.maxBillStatementPeriodDays = in.readInt();
        this.maxStatementFilterDescriptionLength = in.readInt();
        // The two additional-document values are read only here; nothing is read between the card
        // pay-id flag and the easy-login count.
        this.transferAdditionalDocumentAvailable = in.readBoolean();
        this.transferAdditionalDocumentMaxLength = in.readInt();
        this.harimRequestOtpAvailable = in.readBoolean();
        this.resendHarimRequestOtpTimer = in.readLong();
        this.achReasonAvailable = in.readBoolean();
        this.rtgsReasonAvailble = in.readBoolean();
    }

    /**
     * Fixed id returned for this type; write and read above define the byte layout paired with it.
     */
    @Override
    public short getSerialVersionId() {
        return 78;
    }

    /**
     * Values are quoted text built by concatenation. A newline breaks the output before
     * maxBillStatementPeriodDays, and mobileOs and version are not included.
     */
    @Override
    public String toString() {
        return "AppConfigDto{" +
                "enableServiceNames=" + (enableServiceNames == null ? null : arrayToString(enableServiceNames)) +
                ", cvv2AndExpDateAvailable='" + cvv2AndExpDateAvailable + '\'' +
                ", newCardAddedIsAccessible='" + newCardAddedIsAccessible + '\'' +
                ", newCardAddedIsCorrect='" + newCardAddedIsCorrect + '\'' +
                ", cardToIbanTransferIsAvailable='" + cardToIbanTransferIsAvailable + '\'' +
                ", cardToDepositTransferIsAvailable='" + cardToDepositTransferIsAvailable + '\'' +
                ", shetabicTransferAvailable='" + shetabicTransferAvailable + '\'' +
                ", mobileAppTimeAtBackGroundInSeconds='" + mobileAppTimeAtBackGroundInSeconds + '\'' +
                ", mapAvailable='" + mapAvailable + '\'' +
                ", userHomeTiles='" + arrayToString(userHomeTiles) + '\'' +
                ", atmInfoVersion='" + atmInfoVersion + '\'' +
                ", branchInfoVersion='" + branchInfoVersion + '\'' +
                ", isAutoTransferWithPayIdEnabled='" + autoTransferWithPayIdEnabled + '\'' +
                ", isNormalTransferWithPayIdEnabled='" + normalTransferWithPayIdEnabled + '\'' +
                ", isCardTransferWithPayIdEnabled='" + cardTransferWithPayIdEnabled + '\'' +
                ", payIdMaxLength='" + payIdMaxLength + '\'' +
                ", easyLoginSelectableServices= " + (easyLoginSelectableServices == null ? null : arrayToString(easyLoginSelectableServices)) +
                ", loginRequiredServices= " + (loginRequiredServices != null ? arrayToString(loginRequiredServices) : null) +
                ", easyLoginReminderLoginCount='" + easyLoginReminderLoginCount + '\'' +
                ", fingerprintLoginAvailability='" + fingerprintLoginAvailability + '\'' +
                ", fingerprintReminderLoginCount='" + fingerprintReminderLoginCount +
                "'\n, maxBillStatementPeriodDays='" + maxBillStatementPeriodDays + '\'' +
                ", maxStatementFilterDescriptionLength='" + maxStatementFilterDescriptionLength + '\'' +
                ", transferAdditionalDocumentAvailable='" + transferAdditionalDocumentAvailable + '\'' +
                ", transferAdditionalDocumentMaxLength='" + transferAdditionalDocumentMaxLength + '\'' +
                ", harimRequestOtpAvailable='" + harimRequestOtpAvailable + '\'' +
                ", resendHarimRequestOtpTimer='" + resendHarimRequestOtpTimer + '\'' +
                ", achReasonAvailable='" + achReasonAvailable + '\'' +
                ", rtgsReasonAvailble='" + rtgsReasonAvailble + '\'' +
                '}';
    }
}
