/*
 * Builds the SEPA direct debit XML body from the payment's common fields and a SepaBundle that
 * carries the bank, mandate, creditor, due date and B2B data. Each part produces an element only
 * when its value is non-null.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.BankAccount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Mandate;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SEPA direct debit request: the payer's IBAN and the mandate.
 */
@Root(name = "payment")
public class SepaPayment extends SimplePayment {

    @Element(name = "bank-account", required = false)
    private BankAccount bankAccount;

    @Element(name = "mandate", required = false)
    private Mandate mandate;

    @Element(name = "creditor-id", required = false)
    private String creditorId;

    @Element(name = "due-date", required = false)
    private String dueDate;

    @Element(name = "b2b", required = false)
    private Boolean b2b;

    public SepaPayment(EvlabexSepaPayment payment, AccountHolder accountHolder, SepaBundle sepaBundle) {
        super(payment, accountHolder, EvlabexPaymentType.SEPA.getValue());
        // BankAccount's iban element is required, so the bank-account element is built only when
        // an IBAN exists. Without an IBAN the element is left out.
        if (sepaBundle.getIban() != null) {
            this.bankAccount = new BankAccount(sepaBundle.getIban());
        }
        // The mandate is written if either the id or the signed date is present. For example, a
        // date alone yields a mandate holding only signed-date.
        if (sepaBundle.getMandateId() != null || sepaBundle.getSignedDate() != null) {
            this.mandate = new Mandate(sepaBundle.getMandateId(), sepaBundle.getSignedDate());
        }
        // Creditor id, due date and the B2B flag are copied as is. A null value leaves its element
        // out.
        this.creditorId = sepaBundle.getCreditorId();
        this.dueDate = sepaBundle.getDueDate();
        this.b2b = sepaBundle.getB2B();
    }
}
