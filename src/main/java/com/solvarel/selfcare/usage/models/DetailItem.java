/*
 * Holds one usage record read from JSON: a timestamp, volume, cost, usage type and optional text
 * fields. The constructor parses the date string into a Date and fails if it cannot. Instances
 * order by that timestamp through compareTo. equals and hashCode cover every field, so records can
 * serve as keys or set members. The date is copied on the way out, so callers can't change the
 * stored value through getDate.
 */
package com.solvarel.selfcare.usage.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailItem implements Comparable<DetailItem> {

    /**
     * This is the usual odd prime for folding fields one at a time into hashCode.
     */
    private static final int HASH_MULTIPLIER = 31;

    /**
     * The quoted 'Z' is matched as literal text, not read as a zone. No zone is set on the
     * formatter, so a string such as 2015-12-30T14:05:00.000Z is read as 14:05 in the default zone
     * of the JVM.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * The JSON property names are shared by the creator annotations below, so each key is spelled
     * in one place.
     */
    private static final String FIELD_DATE = "dateTime";
    private static final String FIELD_DIRECTION = "direction";
    private static final String FIELD_PARTNER_MSISDN = "partnerMsisdn";
    private static final String FIELD_LABEL = "label";
    private static final String FIELD_COST = "cost";
    private static final String FIELD_VOLUME = "volume";
    private static final String FIELD_USAGE_TYPE = "usageType";
    private static final String FIELD_COMMENT = "comment";

    private final Date mDate;
    private final double mVolume;

    private final String mComment;

    private final String mDirection;
    private final String mLabel;
    private final String mPartnerMsisdn;

    private final TotalItem mCost;
    private final UsageType mUsageType;

    /**
     * Only the date must parse. Volume defaults to 0.0 if it is absent, and the nullable text
     * fields are stored as given.
     */
    @JsonCreator
    public DetailItem(@JsonProperty(FIELD_VOLUME) double volume,
                      @JsonProperty(FIELD_COMMENT) @Nullable String comment,
                      @JsonProperty(FIELD_DATE) @NotNull String date,
                      @JsonProperty(FIELD_DIRECTION) @Nullable String direction,
                      @JsonProperty(FIELD_LABEL) @Nullable String label,
                      @JsonProperty(FIELD_PARTNER_MSISDN) @Nullable String partnerMsisdn,
                      @JsonProperty(FIELD_COST) @NotNull TotalItem cost,
                      @JsonProperty(FIELD_USAGE_TYPE) @NotNull UsageType usageType) {

        try {
            // A new formatter is built for each record, so no SimpleDateFormat instance is shared
            // between threads; that class is not thread-safe.
            final DateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            this.mDate = formatter.parse(date);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked with its cause, so a bad date
            // aborts construction.
            throw new IllegalStateException("Unable to Parse Usage Detail Date Time", e);
        }

        this.mVolume = volume;
        this.mComment = comment;
        this.mDirection = direction;
        this.mLabel = label;
        this.mPartnerMsisdn = partnerMsisdn;
        this.mCost = cost;
        this.mUsageType = usageType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DetailItem that = (DetailItem) o;

        // Double.compare treats NaN as equal to NaN, and tells 0.0 apart from -0.0, unlike ==.
        if (Double.compare(that.mVolume, mVolume) != 0) return false;
        if (mDate != null ? !mDate.equals(that.mDate) : that.mDate != null) return false;
        if (mComment != null ? !mComment.equals(that.mComment) : that.mComment != null)
            return false;
        if (mDirection != null ? !mDirection.equals(that.mDirection) : that.mDirection != null)
            return false;
        if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) return false;
        if (mPartnerMsisdn != null ? !mPartnerMsisdn.equals(that.mPartnerMsisdn) : that.mPartnerMsisdn != null)
            return false;
        if (mCost != null ? !mCost.equals(that.mCost) : that.mCost != null) return false;
        // Enum constants are singletons, so comparing by identity is enough and also covers null.
        return mUsageType == that.mUsageType;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(mVolume);
        // The 64-bit pattern of the volume is folded to an int by XORing its high and low halves.
        // This is the same value Double.hashCode returns, and it keeps hashCode consistent with
        // the Double.compare check in equals.
        result = (int) (temp ^ (temp >>> 32));
        result = HASH_MULTIPLIER * result + (mDate != null ? mDate.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mComment != null ? mComment.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mDirection != null ? mDirection.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mLabel != null ? mLabel.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mPartnerMsisdn != null ? mPartnerMsisdn.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mCost != null ? mCost.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mUsageType != null ? mUsageType.hashCode() : 0);
        return result;
    }

    /**
     * Items are ordered by timestamp alone, ascending; volume, cost and the other fields play no
     * part in the order.
     */
    @Override
    public int compareTo(@NotNull DetailItem detailItem) {
        // A null argument is rejected here, before getDate would be called on it.
        Preconditions.checkNotNull(detailItem, "detailItem");
        return mDate.compareTo(detailItem.getDate());
    }

    public double getVolume() {
        return mVolume;
    }

    @NotNull
    public Date getDate() {
        // A new Date is returned each time, so changing the returned object leaves the stored
        // timestamp as it was.
        return new Date(mDate.getTime());
    }

    @Nullable
    public String getComment() {
        return mComment;
    }

    @Nullable
    public String getDirection() {
        return mDirection;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getPartnerMsisdn() {
        return mPartnerMsisdn;
    }

    @NotNull
    public TotalItem getCost() {
        return mCost;
    }

    @NotNull
    public UsageType getUsageType() {
        return mUsageType;
    }
}
