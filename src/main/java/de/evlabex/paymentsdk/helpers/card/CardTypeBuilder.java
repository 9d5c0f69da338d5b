/*
 * Collects one card type's settings for the CardType constructor. Each with* method stores a value
 * and returns this so calls chain, and the getters hand the values back. Fields never set keep
 * Java defaults, 0 or null, which CardType copies as they are; UNKNOWN, for example, ends up with
 * null prefixes and 0 lengths.
 */
package de.evlabex.paymentsdk.helpers.card;

import java.io.Serializable;
import java.util.List;

class CardTypeBuilder implements Serializable {
    private int iconId;
    /**
     * Its setter and getter are named iconForAnimatedCardId instead; those two methods are the
     * only access to this field.
     */
    private int animatedCardIconId;
    private int securityCodeHintId;
    private String name;
    private List<String> prefixes;
    private int[] completeLengths;
    private int minLength;
    private int maxLength;
    private int securityCodeLength;
    private int[] blocks;

    int getIconId() {
        return iconId;
    }

    CardTypeBuilder withIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    CardTypeBuilder withName(String name){
        this.name = name;
        return this;
    }

    /**
     * The list is kept by reference, so the CardType constant ends up holding this same list.
     */
    CardTypeBuilder withPrefixes(List<String> prefixes){
        this.prefixes = prefixes;
        return this;
    }

    CardTypeBuilder withCompleteLengths(int[] completeLengths){
        this.completeLengths = completeLengths;
        return this;
    }

    int getIconForAnimatedCardId() {
        return animatedCardIconId;
    }

    CardTypeBuilder withSecurityCodeHintId(int securityCodeHintId){
        this.securityCodeHintId = securityCodeHintId;
        return this;
    }

    CardTypeBuilder withBlocks(int[] blocks){
        this.blocks = blocks;
        return this;
    }

    int getSecurityCodeHintId(){
        return securityCodeHintId;
    }

    CardTypeBuilder withIconForAnimatedCardId(int iconForAnimatedCardId){
        this.animatedCardIconId = iconForAnimatedCardId;
        return this;
    }

    String getName(){
        return name;
    }

    CardTypeBuilder withMinLength(int minLength){
        this.minLength = minLength;
        return this;
    }

    CardTypeBuilder withMaxLength(int maxLength){
        this.maxLength = maxLength;
        return this;
    }

    CardTypeBuilder withSecurityCodeLength(int securityCodeLength){
        this.securityCodeLength = securityCodeLength;
        return this;
    }

    List<String> getPrefixes() {
        return prefixes;
    }

    int[] getCompleteLengths() {
        return completeLengths;
    }

    int getMinLength(){
        return minLength;
    }

    int getMaxLength(){
        return maxLength;
    }

    int getSecurityCodeLength(){
        return securityCodeLength;
    }

    int[] getBlocks(){
        return blocks;
    }
}
