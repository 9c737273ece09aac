package net.gartavex.objectmodel;

/**
 * The kinds of transfer and payment.
 */
public enum TransactionType {
    TransferCCT,
    TransferCDT,
    TransferCIT,
    TransferRTG,
    TransferACH,
    PaymentLoanToOthers,
    TransferNFT,
    TransferSOT,
    PaymentBill,
    PaymentLoan,
    PaymentShop
}
