/*
 * Holds one kartabl item. Its id and service are fixed when it is made, while KartablRepository
 * sets its status, description and expiry from the server's DTO afterwards. Until those setters
 * run, the three fields are null.
 */
package net.gartavex.objectmodel;

import java.util.Date;

/**
 * An item of the kartabl: a request of a service that waits for the user's approval.
 */
public class Kartabl {

    private final String kartablId;
    /**
     * This is the TransactionType constant named by the server's service name for the item.
     */
    private final TransactionType serviceName;
    private KartablStatus status;
    private String description;
    private Date expirationDate;

    /**
     * Status, description and expiry stay null until they are set.
     */
    public Kartabl(String kartablId, TransactionType serviceName) {
        this.kartablId = kartablId;
        this.serviceName = serviceName;
    }

    public String getKartablId() {
        return kartablId;
    }

    public TransactionType getServiceName() {
        return serviceName;
    }

    public KartablStatus getStatus() {
        return status;
    }

    public void setStatus(KartablStatus status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
}
