package com.ixnolin.ebank.mobilebanking.api.dto;

/**
 * A tile of the user's home screen; the app reads none of its fields.
 */
public class TileInfoDto extends GeneralDto {

    public TileInfoDto() {
    }

    @Override
    public short getSerialVersionId() {
        return 112;
    }
}
