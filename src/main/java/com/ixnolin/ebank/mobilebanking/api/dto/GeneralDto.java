package com.ixnolin.ebank.mobilebanking.api.dto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Base of every DTO on the wire. A DTO writes and reads its own fields; its serial version id tells
 * its type when it travels whole.
 */
public abstract class GeneralDto {

    private boolean writingTheLengthOfArrayElement;

    public boolean isWritingTheLengthOfArrayElement() {
        return writingTheLengthOfArrayElement;
    }

    public void setWritingTheLengthOfArrayElement(boolean writingTheLengthOfArrayElement) {
        this.writingTheLengthOfArrayElement = writingTheLengthOfArrayElement;
    }

    public void write(DataOutputStream out) throws IOException {
    }

    public void read(DataInputStream in) throws IOException {
    }

    public abstract short getSerialVersionId();

    protected String arrayToString(Object[] array) {
        return Arrays.toString(array);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{serialVersionId=" + getSerialVersionId() + '}';
    }
}
