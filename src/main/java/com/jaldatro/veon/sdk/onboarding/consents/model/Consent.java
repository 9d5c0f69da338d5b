/*
 * Models one consent item exchanged as JSON: its label, the shown text and language, whether the
 * user accepted it and whether it may be changed. Jackson builds instances through the annotated
 * five-argument constructor, while code that knows only a label uses the three-argument form,
 * which leaves lang and text empty. Instances are immutable; to change one, call newBuilder() to
 * copy every field into a Builder, set new values, then build(). Identity rests on the label
 * alone, so sets and maps keep one consent per exact label.
 */
package com.jaldatro.veon.sdk.onboarding.consents.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class Consent {

    /**
     * Annotated with the same keys as the creator parameters, so Jackson writes each field under
     * the key it was read from.
     */
    @JsonProperty(JSON_LABEL)
    private final String mLabel;
    @JsonProperty(JSON_LANG)
    private final String mLang;
    @JsonProperty(JSON_TEXT)
    private final String mText;
    @JsonProperty(JSON_ACCEPTED)
    private final boolean mAccepted;
    @JsonProperty(JSON_UPDATABLE)
    private final boolean mUpdatable;

    private static final String JSON_LABEL = "label";
    private static final String JSON_LANG = "lang";
    private static final String JSON_TEXT = "text";
    private static final String JSON_ACCEPTED = "accepted";
    private static final String JSON_UPDATABLE = "updatable";

    public static final String CONSENT_VEON = "veon";
    public static final String CONSENT_AGREE_TO_ALL = "agree_to_all";

    /**
     * Jackson reads a consent through this constructor; label, lang and text each go through
     * Preconditions.nonBlank before being stored.
     */
    @JsonCreator
    public Consent(@JsonProperty(JSON_LABEL) @NotNull final String label,
                   @JsonProperty(JSON_LANG) @NotNull final String lang,
                   @JsonProperty(JSON_TEXT) @NotNull final String text,
                   @JsonProperty(JSON_ACCEPTED) final boolean accepted,
                   @JsonProperty(JSON_UPDATABLE) final boolean updatable
    ) {
        this.mLabel = Preconditions.nonBlank(label, "label");
        this.mLang = Preconditions.nonBlank(lang, "lang");
        this.mText = Preconditions.nonBlank(text, "text");
        this.mAccepted = accepted;
        this.mUpdatable = updatable;
    }

    /**
     * Label-only form: lang and text become empty strings rather than null, so getLang() and
     * getText() return "" for consents made this way.
     */
    public Consent(@NotNull final String label, final boolean accepted, final boolean updatable) {
        this.mLabel = Preconditions.nonBlank(label, "label");
        this.mAccepted = accepted;
        this.mUpdatable = updatable;
        this.mLang = "";
        this.mText = "";
    }

    public String getLabel() {
        return mLabel;
    }

    public String getLang() {
        return mLang;
    }

    public String getText() {
        return mText;
    }

    public boolean isAccepted() {
        return mAccepted;
    }

    /**
     * The match ignores case, so "VEON" and "veon" both count, even though equals() compares
     * labels case-sensitively.
     */
    public boolean isVeonConsent() {
        return CONSENT_VEON.equalsIgnoreCase(mLabel);
    }

    public boolean isAgreeToAllConsent() {
        return CONSENT_AGREE_TO_ALL.equalsIgnoreCase(mLabel);
    }

    public boolean isUpdatable() {
        return mUpdatable;
    }

    /**
     * Copies every field, including the empty lang and text of a label-only consent, so build() on
     * an untouched copy picks the same constructor form as the source.
     */
    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.mLabel = mLabel;
        builder.mLang = mLang;
        builder.mText = mText;
        builder.mAccepted = mAccepted;
        builder.mUpdatable = mUpdatable;

        return builder;
    }


    /**
     * Only the label is compared: two consents labelled "veon", one accepted and one not, are
     * equal, so a set keeps just the first one added.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Consent consent = (Consent) o;
        return mLabel.equals(consent.mLabel);
    }

    @Override
    public int hashCode() {
        return mLabel.hashCode();
    }

    /**
     * Mutable holder with no checks of its own; fields left unset stay null or false until build()
     * hands them to a constructor.
     */
    public final static class Builder {
        private String mLabel;
        private String mLang;
        private String mText;
        private boolean mAccepted;
        private boolean mUpdatable;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder withLabel(final String label) {
            mLabel = label;
            return this;
        }

        public Builder withLang(final String lang) {
            mLang = lang;
            return this;
        }

        public Builder withText(final String text) {
            mText = text;
            return this;
        }

        public Builder withAccepted(final boolean accepted) {
            mAccepted = accepted;
            return this;
        }

        public Builder withUpdatable(final boolean updatable) {
            mUpdatable = updatable;
            return this;
        }

        /**
         * Goes through the full constructor, so label, lang and text are checked again on every
         * build, unless lang and text are both empty, as in the label-only form.
         */
        public Consent build() {
            // Both must be exactly ""; a null lang or text fails this test and goes to the full
            // constructor.
            if ("".equals(mLang) && "".equals(mText)) {
                return new Consent(mLabel, mAccepted, mUpdatable);
            }
            return new Consent(mLabel, mLang, mText, mAccepted, mUpdatable);
        }
    }
}
