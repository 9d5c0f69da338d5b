package de.evlabex.paymentsdk;

/**
 * Payment methods the SDK can process. The value is the payment method name the gateway uses in
 * requests and responses.
 */
public enum EvlabexPaymentType {
    CARD("creditcard"),
    PAYPAL("paypal"),
    SEPA("sepadirectdebit"),
    ALIPAY("alipay-xborder"),
    PBBA("zapp");

    private final String value;

    EvlabexPaymentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
