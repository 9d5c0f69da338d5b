/*
 * Defines each supported card brand as an enum constant. Each constant carries icon and hint
 * resource ids, a display name, number prefixes, accepted lengths, a security-code length and
 * digit blocks, all filled in through a CardTypeBuilder whose values the constructor copies into
 * fields. CardTypeUtil reads the prefixes to detect a brand from typed digits; with no allowed set
 * it walks CardType.values() in the declaration order below. It reads the complete lengths to
 * decide when a number is finished. The only field changed after construction is longVisa, which
 * CardTypeUtil.setLongVisa writes on VISA and VISA_LONG together. Because enum constants are
 * singletons, that flag is shared by every caller in the process.
 */
package de.evlabex.paymentsdk.helpers.card;

import de.evlabex.paymentsdk.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public enum CardType implements Serializable {
    /**
     * UNKNOWN sets only resources and a name, so its prefixes, completeLengths and blocks stay
     * null and its three lengths are 0. detectCard returns it when no mask matches, and
     * cardNumberComplete always reports false for it.
     */
    UNKNOWN (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_ic_unknown_card)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_unknown_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_hint)
            .withName("unknown")),
    /**
     * INCOMPLETE has no prefixes, so detectCard never matches it by mask. It is returned instead
     * when the input is a proper start of some mask, e.g. "5" against MASTERCARD's "51". It still
     * carries lengths of 1 to 16, a 4-digit security code and blocks, which its getters return.
     */
    INCOMPLETE (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_ic_unknown_card)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_unknown_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_hint)
            .withName("incomplete")
            .withMinLength(1)
            .withMaxLength(16)
            .withSecurityCodeLength(4)
            .withBlocks(new int[]{4, 8, 12, 16})),

    /**
     * Declaration order matters here. Both visa constants use mask "4", so with no allowed set
     * detectCard matches VISA_LONG first and lets selectVisaType pick between the two.
     * getCardType("visa") also returns VISA_LONG, because the names are equal and this one comes
     * first.
     */
    VISA_LONG (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_visa)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_visa_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("visa")
            .withPrefixes(Arrays.asList("4"))
            .withCompleteLengths(new int[]{13, 16, 17, 18, 19})
            .withMinLength(13)
            .withMaxLength(19)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16, 19})),
    /**
     * VISA is complete at 13 or 16 digits; selectVisaType switches to VISA_LONG once input exceeds
     * this maxLength of 16.
     */
    VISA (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_visa)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_visa_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("visa")
            .withPrefixes(Arrays.asList("4"))
            .withCompleteLengths(new int[]{13, 16})
            .withMinLength(13)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16})),
    /**
     * MASTERCARD mixes 2-, 3- and 4-digit masks, and matching is plain startsWith. So "2221"
     * accepts "22215…", while input "22" is reported INCOMPLETE by "2221", the first mask it is a
     * start of.
     */
    MASTERCARD (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_mastercard)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_mastercard_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvc2_hint)
            .withName("mastercard")
            .withPrefixes(Arrays.asList("2221", "2222", "2223", "2224", "2225", "2226", "2227", "2228", "2229",
                    "223", "224", "225", "226", "227", "228", "229", "23", "24", "25", "26", "270", "271",
                    "2720", "51", "52", "53", "54", "55"))
            .withCompleteLengths(new int[]{16})
            .withMinLength(16)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16})),
    /**
     * Every JCB mask begins with "35", so input "3" or "35" stops at "3528" with INCOMPLETE before
     * later types with "3" masks are tried.
     */
    JCB (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_jcb)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_jcb_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cav2_hint)
            .withName("jcb")
            .withPrefixes(Arrays.asList("3528", "3529", "353", "354", "355", "356", "357", "358"))
            .withCompleteLengths(new int[]{16, 17, 18, 19})
            .withMinLength(16)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16})),
    /**
     * AMEX takes exactly 15 digits, a 4-digit security code and blocks ending at 4, 10 and 15;
     * CardTypeUtil.getSecurityCodeIcon gives "amex" its own icon.
     */
    AMEX (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_amex)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_amex_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cid_hint)
            .withName("amex")
            .withPrefixes(Arrays.asList("34", "37"))
            .withCompleteLengths(new int[]{15})
            .withMinLength(15)
            .withMaxLength(15)
            .withSecurityCodeLength(4)
            .withBlocks(new int[]{4, 10, 15})),
    /**
     * Input "30" stops at mask "300" with INCOMPLETE, while "36" or "38" match directly, since no
     * earlier mask starts with those digits.
     */
    DINERS (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_diners)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_diners_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("diners")
            .withPrefixes(Arrays.asList("300", "301", "302", "303", "304", "305", "3095", "36", "38", "39"))
            .withCompleteLengths(new int[]{14})
            .withMinLength(14)
            .withMaxLength(14)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 10, 14})),
    DISCOVER (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_discover)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_discover_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvd_hint)
            .withName("discover")
            .withPrefixes(Arrays.asList("6011", "644", "645", "646", "647", "648", "649", "65"))
            .withCompleteLengths(new int[]{16})
            .withMinLength(16)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16})),
    /**
     * CUP lists 9050 and 9052 to 9059 but not 9051. So "905" is still INCOMPLETE via "9050", while
     * "9051" fails every CUP mask and falls through to ARCA.
     */
    CUP (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_cup)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_cup_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvn2_hint)
            .withName("cup")
            .withPrefixes(Arrays.asList("602", "603", "62", "638", "685", "69", "900", "901", "902", "903", "904",
                    "9050", "9052", "9053", "9054", "9055", "9056", "9057", "9058", "9059", "906", "907", "908", "909", "91", "94", "955", "966", "968", "984", "990", "998"))
            .withCompleteLengths(new int[]{16, 17, 18, 19})
            .withMinLength(16)
            .withMaxLength(19)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16, 19})),
    /**
     * The single mask "1" makes any input beginning with 1 resolve to UATP after its first digit,
     * as no earlier type has a mask starting with 1.
     */
    UATP (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_uatp)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_uatp_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("uatp")
            .withPrefixes(Arrays.asList("1"))
            .withCompleteLengths(new int[]{15})
            .withMinLength(15)
            .withMaxLength(15)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12})),
    /**
     * MAESTRO's six-digit mask "633311" keeps "6333" and "63331" INCOMPLETE; only the sixth digit
     * decides whether it matches.
     */
    MAESTRO (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_maestro)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_maestro_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvc2_hint)
            .withName("maestro")
            .withPrefixes(Arrays.asList("5018", "5020",  "5033", "5038", "5612", "5868", "5893", "6304",
                     "633311", "6390", "6722", "6725", "6726", "6729", "6759", "6761", "6762", "6763", "6764", "6765", "6766", "6799"))
            .withCompleteLengths(new int[]{12, 13, 14, 15, 16, 17, 18, 19})
            .withMinLength(12)
            .withMaxLength(19)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16, 19})),
    /**
     * "220" is reached only after every MASTERCARD mask fails. "22" alone is INCOMPLETE via
     * "2221", but "220" passes those masks and matches here.
     */
    MIR (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_mir)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_mir_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("mir")
            .withPrefixes(Arrays.asList("220"))
            .withCompleteLengths(new int[]{16})
            .withMinLength(16)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16})),
    UZCARD (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_uzscard)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_uzcard_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("uzcard")
            .withPrefixes(Arrays.asList("8600"))
            .withCompleteLengths(new int[]{16})
            .withMinLength(16)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16})),
    ARCA (new CardTypeBuilder()
            .withIconId(R.drawable.paymentsdk_ic_arca_card)
            .withIconForAnimatedCardId(R.drawable.paymentsdk_arca_logo)
            .withSecurityCodeHintId(R.string.paymentsdk_card_security_code_cvv2_hint)
            .withName("arca")
            .withPrefixes(Arrays.asList("9051"))
            .withCompleteLengths(new int[]{16})
            .withMinLength(16)
            .withMaxLength(16)
            .withSecurityCodeLength(3)
            .withBlocks(new int[]{4, 8, 12, 16}));

    private int iconId;
    private int iconForAnimatedCardId;
    private int securityCodeHintId;
    private String name;
    /**
     * Start-of-number masks compared with String.startsWith in CardTypeUtil.matchPrefix; null for
     * UNKNOWN and INCOMPLETE, which makes detectCard skip them.
     */
    private List<String> prefixes;
    /**
     * Exact digit counts at which cardNumberComplete reports a number finished. Unlike min and max
     * it can leave gaps: VISA accepts 13 or 16 but not 14.
     */
    private int[] completeLengths;
    private int minLength;
    /**
     * VISA's value of 16 is the threshold selectVisaType compares input length against.
     */
    private int maxLength;
    private int securityCodeLength;
    /**
     * Increasing digit counts per constant, e.g. 4, 10, 15 for AMEX, returned unchanged by
     * getBlocks.
     */
    private int[] blocks;
    /**
     * The builder has no such value, so the flag starts false on every constant. Only setLongVisa
     * changes it, and CardTypeUtil always writes VISA and VISA_LONG together.
     */
    private boolean longVisa;

    /**
     * Runs once per constant during enum initialisation; the builder is not kept, and its list and
     * array references are stored as given.
     */
    CardType(CardTypeBuilder cardTypeBuilder){
        this.iconId = cardTypeBuilder.getIconId();
        this.iconForAnimatedCardId = cardTypeBuilder.getIconForAnimatedCardId();
        this.securityCodeHintId = cardTypeBuilder.getSecurityCodeHintId();
        this.name = cardTypeBuilder.getName();
        this.prefixes = cardTypeBuilder.getPrefixes();
        this.completeLengths = cardTypeBuilder.getCompleteLengths();
        this.minLength = cardTypeBuilder.getMinLength();
        this.maxLength = cardTypeBuilder.getMaxLength();
        this.securityCodeLength = cardTypeBuilder.getSecurityCodeLength();
        this.blocks = cardTypeBuilder.getBlocks();
    }

    /**
     * Protected, so CardTypeUtil in the same package can reach it. Because it changes a singleton,
     * the value is seen by every later detectCard call.
     */
    protected void setLongVisa(boolean longVisa){
        this.longVisa = longVisa;
    }

    protected boolean isLongVisa(){
        return longVisa;
    }

    /**
     * Returns the stored list itself, null for UNKNOWN and INCOMPLETE. For every other constant it
     * comes from Arrays.asList, whose size is fixed.
     */
    protected List<String> getPrefixes() {
        return prefixes;
    }

    /**
     * The stored array is returned as is, so writing into it would change the constant for every
     * caller.
     */
    protected int[] getCompleteLengths() {
        return completeLengths;
    }

    public int[] getBlocks() {
        return blocks;
    }

    public int getIconForAnimatedCardId() {
        return iconForAnimatedCardId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * Lowercase key used by CardTypeUtil.getCardType; VISA and VISA_LONG both return "visa".
     */
    public String getName() {
        return name;
    }

    public int getSecurityCodeHintId() {
        return securityCodeHintId;
    }

    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

}
