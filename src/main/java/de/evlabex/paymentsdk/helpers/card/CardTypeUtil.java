/*
 * Static helpers around CardType. detectCard runs each allowed type's masks through matchPrefix
 * and returns the first brand whose mask starts the input, or INCOMPLETE as soon as the input is a
 * proper start of a mask. cardNumberComplete checks a length against a type's completeLengths, and
 * isValid runs the Luhn check. The VISA versus VISA_LONG choice depends on a flag on those two
 * constants: selectVisaType sets it once input exceeds 16 digits, and it stays set until
 * setLongVisa(false) is called.
 */
package de.evlabex.paymentsdk.helpers.card;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.R;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CardTypeUtil {

    /**
     * More than 16 digits sets the shared flag and returns VISA_LONG. Up to 16 digits still
     * returns VISA_LONG while the flag is set, e.g. a 12-digit input checked after an earlier
     * 17-digit one.
     */
    private static CardType selectVisaType(CardType type, String cardNumber){
        CardType visaType;
        if (cardNumber.length() > CardType.VISA.getMaxLength()){
            CardTypeUtil.setLongVisa(true);
            visaType = CardType.VISA_LONG;
        } else if (type.isLongVisa()){
            visaType = CardType.VISA_LONG;
        }else {
            visaType = CardType.VISA;
        }
        return visaType;
    }

    /**
     * Compares only the overlapping part. Mask "2221" with input "22" gives INCOMPLETE, with
     * "2231" INVALID, with "22215" VALID. An empty input is INCOMPLETE against any mask.
     */
    private static String matchPrefix(String mask, String cardNumberPrefix){
        if (cardNumberPrefix.length() < mask.length()){
            if (mask.startsWith(cardNumberPrefix)){
                return "INCOMPLETE";
            }else {
                return "INVALID";
            }
        }else {
            if (cardNumberPrefix.startsWith(mask)){
                return "VALID";
            } else {
                return "INVALID";
            }
        }
    }

    public static boolean cardNumberComplete(int length, CardType cardType){
        // Every constant besides these two defines completeLengths, so the loop always has an
        // array; e.g. JCB at 17 digits is complete.
        if (!cardType.equals(CardType.INCOMPLETE) && !cardType.equals(CardType.UNKNOWN)){
            for (int l : cardType.getCompleteLengths()){
                if (length == l){
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Converts the {@link CardBrand} objects to {@link CardType} objects
     * @param cardBrands Brands which user wants to use
     * @return {@link CardType} objects
     */
    public static Set<CardType> convertCardBrandsToCardTypes(Set<CardBrand> cardBrands) {
        // A null brand set yields null, not an empty set, and detectCard treats null as allowing
        // every type. valueOf throws IllegalArgumentException when the uppercased name matches no
        // constant.
        Set<CardType> allowedCardTypes = null;
        if(cardBrands != null){
            allowedCardTypes = new HashSet<>();
            for(CardBrand brand : cardBrands){
                allowedCardTypes.add(CardType.valueOf(brand.getName().toUpperCase(Locale.ROOT)));
            }
        }
        return allowedCardTypes;
    }

    /**
     * Try to detect card type from the full card number or its part
     *
     * @param cardNumber full card number or its part
     * @param allowedCardBrands card brands to detect
     * @return {@link CardType}, {@link CardType#INCOMPLETE} in case of too short string or {@link CardType#UNKNOWN}
     */
    public static CardType detectCard(String cardNumber, Set<CardType> allowedCardBrands) {
        CardType[] cardTypes;
        // With no set, types come in declaration order. A given set is iterated in its own order,
        // which then decides which overlapping brand wins.
        if(allowedCardBrands == null){
            cardTypes = CardType.values();
        }else {
            cardTypes = new CardType[allowedCardBrands.size()];
            allowedCardBrands.toArray(cardTypes);
        }

        for (CardType type : cardTypes) {
            if (type.getPrefixes() != null) {
                for (String mask : type.getPrefixes()) {
                    String validationResultStr = matchPrefix(mask, cardNumber);
                    // The first mask that extends the input ends the search, before later types
                    // are tried; e.g. "3" stops at JCB's "3528".
                    if (validationResultStr.equals("INCOMPLETE")) {
                        return CardType.INCOMPLETE;
                    }
                    if (!validationResultStr.equals("INVALID")) {
                        if (type.equals(CardType.VISA) || type.equals(CardType.VISA_LONG)) {
                            return selectVisaType(type, cardNumber);
                        }
                        return type;
                    }
                }
            }
        }
        return CardType.UNKNOWN;
    }

    public static CardType getCardType(String type) {
        for (CardType cardType : CardType.values()) {
            // Both visa constants are named "visa", so this returns VISA_LONG, declared first; a
            // null or unmatched name gives UNKNOWN.
            if (cardType.getName().equals(type)) {
                return cardType;
            }
        }
        return CardType.UNKNOWN;
    }

    public static int getSecurityCodeIcon(String type) {
        // Any string other than "amex" gets the CVC icon; a null type throws NullPointerException
        // here.
        if (type.equals("amex")) {
            return R.drawable.paymentsdk_ic_cid;
        } else {
            return R.drawable.paymentsdk_ic_cvc;
        }
    }

    // Luhn check on the number with whitespace removed
    public static boolean isValid(String cardNo) {
        int nSum = 0;
        boolean isSecond = false;

        cardNo = cardNo.trim().replaceAll("\\s+","");

        int nDigits = cardNo.length();

        // Counts characters after whitespace removal. Any non-digit left makes Integer.parseInt
        // throw NumberFormatException below.
        if (cardNo.length() < 13 )return false;

        for (int i = nDigits - 1; i >= 0; i--)
        {
            int d = Integer.parseInt(cardNo.substring(i,i+1));
            if (isSecond)
            {
                d = d * 2;
                // Subtracts 9 from doubled digits above 9: 7 doubles to 14, giving 5. For
                // "4111111111111111" the doubled digits give 8 plus seven 2s and the rest eight
                // 1s, a total of 30, so the number is valid.
                if(d>9) d = d%10 + 1;
            }
            nSum += d;
            isSecond = !isSecond;
        }
        return nSum % 10 == 0;
    }

    public static void setLongVisa(boolean longVisa){
        // Writing both keeps isLongVisa equal whichever visa constant detectCard matched.
        CardType.VISA_LONG.setLongVisa(longVisa);
        CardType.VISA.setLongVisa(longVisa);
    }
}
