package net.gartavex.objectmodel;

/**
 * The commission of a deposit transfer and the deposit it is taken from.
 */
public class CommissionResultInfo {

    private Amount commissionAmount;
    private String commissionDepositNumber;

    public void setCommissionAmount(Amount commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public void setCommissionDepositNumber(String commissionDepositNumber) {
        this.commissionDepositNumber = commissionDepositNumber;
    }
}
