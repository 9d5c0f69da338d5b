package de.evlabex.paymentsdk;

/**
 * Card brands a merchant can allow in the card form. The name, upper-cased, is the name of the
 * matching CardType constant.
 */
public enum CardBrand {
    VISA("visa"),
    MASTERCARD("mastercard"),
    JCB("jcb"),
    AMEX("amex"),
    DINERS("diners"),
    DISCOVER("discover"),
    CUP("cup"),
    UATP("uatp"),
    MAESTRO("maestro"),
    MIR("mir"),
    UZCARD("uzcard"),
    ARCA("arca");

    private final String name;

    CardBrand(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
