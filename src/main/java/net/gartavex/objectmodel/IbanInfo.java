/*
 * Keeps what the bank said of an IBAN, built either from the server's DTO or from JSON. serialize
 * writes the keys that the JSON constructor reads. The owners are kept as a single string and not
 * as a list.
 */
package net.gartavex.objectmodel;

import com.ixnolin.ebank.mobilebanking.api.dto.IbanInfoDto;
import com.ixnolin.ebank.mobilebanking.api.dto.IbanUserInfoDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the bank told of a transfer's target IBAN: its owners, bank and type.
 */
public class IbanInfo {

    /**
     * This stays "" when the DTO has no users list.
     */
    private String owners = "";
    private String bankName;
    private String ibanType;

    public IbanInfo(IbanInfoDto dto) {
        if (dto.getUsersInfo() != null) {
            StringBuilder names = new StringBuilder();
            for (IbanUserInfoDto user : dto.getUsersInfo()) {
                // Each user is added as first and last name, with ", " between users, so two users
                // give "A B, C D".
                names.append(names.length() > 0 ? ", " : "").append(user.getFirstName()).append(' ').append(user.getLastName());
            }
            owners = names.toString();
        }
        bankName = dto.getBankName();
        ibanType = dto.getIbanType();
    }

    public IbanInfo(JSONObject in) throws JSONException {
        owners = in.getString("owners");
        // org.json's put drops a key whose value is null, so serialize leaves out a null bank name
        // or type. The null fallback here restores it.
        bankName = in.optString("bankName", null);
        ibanType = in.optString("ibanType", null);
    }

    public JSONObject serialize() throws JSONException {
        return new JSONObject().put("owners", owners).put("bankName", bankName).put("ibanType", ibanType);
    }
}
