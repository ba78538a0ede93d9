/*
 * Holds one history row as eight strings, copied unchanged from an object in a reply's "data"
 * array. ApiClient reads each key with optString, so a missing key arrives as an empty string. The
 * fields are final and there are no setters, so a row only changes by being replaced when the
 * history loads again. Balance, amount and timestamp stay as text; any formatting happens where
 * the rows are shown.
 */
package com.telerechapp.model;

/**
 * One transaction of the merchant's history, as the server sends it.
 */
public class HistoryBean {

    private final String tranid;
    private final String optranid;
    private final String balance;
    private final String deduction;
    private final String status;
    private final String timestamp;
    private final String summary;
    private final String isrefundprocessed;

    public HistoryBean(String tranid, String optranid, String balance, String deduction, String status, String timestamp, String summary, String isrefundprocessed) {
        this.tranid = tranid;
        this.optranid = optranid;
        this.balance = balance;
        this.deduction = deduction;
        this.status = status;
        this.timestamp = timestamp;
        this.summary = summary;
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getTranid() {
        return tranid;
    }

    public String getOptranid() {
        return optranid;
    }

    public String getBalance() {
        return balance;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSummary() {
        return summary;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }
}
