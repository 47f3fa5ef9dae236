package model;

/**
 * The attribution as it is uploaded to the app's server (JSON): the Adjust attribution's fields
 * and the rule event that started Adjust.
 */
public class AttributionInfo {
    public String event;
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public double costAmount;
    public String costCurrency;
}
