package de.evlabex.paymentsdk.helpers.communication;

import de.evlabex.paymentsdk.EvlabexException;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.api.models.xml.AlipayPayment;
import de.evlabex.paymentsdk.api.models.xml.CardPayment;
import de.evlabex.paymentsdk.api.models.xml.OtpBundle;
import de.evlabex.paymentsdk.api.models.xml.PayPalPayment;
import de.evlabex.paymentsdk.api.models.xml.PbbaPayment;
import de.evlabex.paymentsdk.api.models.xml.SepaPayment;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Address;
import de.evlabex.paymentsdk.api.models.xml.helpers.Card;
import de.evlabex.paymentsdk.api.models.xml.helpers.CustomField;
import de.evlabex.paymentsdk.api.models.xml.helpers.Device;
import de.evlabex.paymentsdk.api.models.xml.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Shipping;
import de.evlabex.paymentsdk.models.CustomerData;
import de.evlabex.paymentsdk.models.Notification;
import de.evlabex.paymentsdk.models.Order;
import de.evlabex.paymentsdk.models.OrderItem;
import de.evlabex.paymentsdk.models.EvlabexAlipayPayment;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;
import de.evlabex.paymentsdk.models.EvlabexPayPalPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Converts SDK payment models into XML request models. Public methods cast evlabexPayment to the
 * subtype they expect, so a mismatched type throws ClassCastException.
 */
public class EvlabexPaymentConverter {

    /**
     * Method used to populate objects common for all payment types
     *
     * @param simplePayment object created in every method of this class, which returns same payment object with extra fields
     * @param evlabexPayment object to take data from
     * @return updated payment object
     */
    private static SimplePayment populateSimplePayment(SimplePayment simplePayment, EvlabexPayment evlabexPayment){
        CustomerData shippingDetails = evlabexPayment.getShippingAddress();

        if (shippingDetails != null){
            Address shippingAddress = convertAddress(shippingDetails.getAddress());

            Shipping shipping = new Shipping(
                    shippingDetails.getFirstName(),
                    shippingDetails.getLastName(),
                    shippingDetails.getEmail(),
                    shippingDetails.getPhone(),
                    shippingDetails.getGender(),
                    formatBirthDate(shippingDetails.getDateOfBirth()),
                    shippingAddress
            );

            simplePayment.setShipping(shipping);
        }

        List<Notification> notifications = evlabexPayment.getNotifications();
        if (notifications != null){
            List <de.evlabex.paymentsdk.api.models.xml.helpers.Notification> convertedNotifications = new ArrayList<>();

            for (Notification n : notifications) {
                // A notification without a transaction state is sent with a null state and only
                // its URL.
                String notificationState = n.getTransactionState() != null ? n.getTransactionState().getValue() : null;

                convertedNotifications.add(new de.evlabex.paymentsdk.api.models.xml.helpers.Notification(
                        notificationState,
                        n.getUrl()
                ));
            }

            simplePayment.setNotifications(convertedNotifications);
        }

        simplePayment.setIpAddress(evlabexPayment.getIpAddress());

        Order order = evlabexPayment.getOrder();
        if (order != null){
            simplePayment.setOrderDetail(order.getDetail());
            simplePayment.setOrderNumber(order.getNumber());
            simplePayment.setDescriptor(order.getDescriptor());

            // Item tax and amount take the payment's currency, because the items carry none of
            // their own. Null amounts or rates are left unset rather than sent as zero.
            List<OrderItem> orderItems = evlabexPayment.getOrder().getOrderItems();

            if (orderItems != null){
                List<de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem> convertedOrderItems = new ArrayList<>();

                for (OrderItem orderItem : orderItems) {
                    de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem xmlOrderItem = new de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem();
                    xmlOrderItem.setQuantity(orderItem.getQuantity());
                    xmlOrderItem.setDescription(orderItem.getDescription());
                    xmlOrderItem.setArticleNumber(orderItem.getArticleNumber());
                    xmlOrderItem.setName(orderItem.getName());

                    if (orderItem.getTaxAmount() != null){
                        xmlOrderItem.setTaxAmount(new RequestedAmount(orderItem.getTaxAmount(), evlabexPayment.getCurrency()));
                    }

                    if (orderItem.getTaxRate() != null){
                        xmlOrderItem.setTaxRate(orderItem.getTaxRate());
                    }

                    if (orderItem.getAmount() != null){
                        xmlOrderItem.setAmount(new RequestedAmount(orderItem.getAmount(), evlabexPayment.getCurrency()));
                    }

                    convertedOrderItems.add(xmlOrderItem);
                }
                simplePayment.setOrderItems(convertedOrderItems);
            }
        }

        return simplePayment;
    }

    /**
     * Method used to create user's account holder, preferring the name entered by user when a last name is given
     *
     * @param accountHolder object containing user's data and address
     * @param cardBundleFirstName user's first name entered by user
     * @param cardBundleLastName user's last name entered by user
     * @return account holder object
     */
    private static AccountHolder createAccountHolderWithFallback(CustomerData accountHolder, String cardBundleFirstName, String cardBundleLastName) {
        AccountHolder paymentAccountHolder = null;

        if (accountHolder == null) {
            if (cardBundleLastName != null) {
                paymentAccountHolder = new AccountHolder(cardBundleFirstName, cardBundleLastName);
            }
        } else {
            Address paymentAddress = convertAddress(accountHolder.getAddress());

            String lastName, firstName;
            if (cardBundleLastName != null){
                firstName = cardBundleFirstName;
                lastName = cardBundleLastName;
            } else {
                firstName = accountHolder.getFirstName();
                lastName = accountHolder.getLastName();
            }

            paymentAccountHolder = new AccountHolder(
                    firstName,
                    lastName,
                    accountHolder.getEmail(),
                    accountHolder.getPhone(),
                    accountHolder.getGender(),
                    formatBirthDate(accountHolder.getDateOfBirth()),
                    paymentAddress
            );
        }

        return paymentAccountHolder;
    }

    /**
     * Method used to create payment's account holder for simple payment types without card info
     *
     * @param evlabexPayment object containing account holder's address
     * @return account holder object
     */
    private static AccountHolder createPaymentAccountHolder(EvlabexPayment evlabexPayment) {
        AccountHolder paymentAccountHolder = null;
        CustomerData accountHolder = evlabexPayment.getAccountHolder();
        if (accountHolder != null){

            Address paymentAddress = convertAddress(accountHolder.getAddress());

            paymentAccountHolder = new AccountHolder(
                    evlabexPayment.getAccountHolder().getFirstName(),
                    evlabexPayment.getAccountHolder().getLastName(),
                    accountHolder.getEmail(),
                    accountHolder.getPhone(),
                    accountHolder.getGender(),
                    formatBirthDate(accountHolder.getDateOfBirth()),
                    paymentAddress
            );
        }
        return paymentAccountHolder;
    }

    /**
     * Method used to convert address from creation objects to xml ones
     *
     * @param address object to be converted
     * @return converted address
     */
    private static Address convertAddress(de.evlabex.paymentsdk.models.Address address) {
        Address paymentAddress = null;

        if (address != null){
            paymentAddress = new Address();

            paymentAddress.setStreet1(address.getStreet1());
            paymentAddress.setStreet2(address.getStreet2());
            paymentAddress.setCity(address.getCity());
            paymentAddress.setCountry(address.getCountry());
            paymentAddress.setState(address.getState());
            paymentAddress.setPostalCode(address.getPostalCode());
        }

        return paymentAddress;
    }

    /**
     * Method used to create payment's credit card object to be sent on backend
     *
     * @param cardBundle object to take information from
     * @param cardMonth user entered card month - can be null
     * @param cardYear user entered card year - can be null
     * @return payment's credit card object
     */
    private static Card createCard(CardBundle cardBundle, String cardMonth, String cardYear) {
        Card card = null;

        if (cardBundle.hasContent() || (cardMonth != null && cardMonth.length() > 0) || (cardYear != null && cardYear.length() > 0)){
            card = new Card(
                    cardBundle.getCardSecurityCode(),
                    cardBundle.getCardNumber(),
                    cardMonth,
                    cardYear,
                    cardBundle.getCardBrand()
            );
        }
        return card;
    }

    /**
     * Method used to convert user's date of birth to xml date format
     *
     * @param dateOfBirth object to be converted
     * @return date as string object return null if input is null
     */
    private static String formatBirthDate(Date dateOfBirth) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // English locale keeps the digits ASCII. For example, 1 March 1990 becomes "1990-03-01" in
        // the default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return dateOfBirth != null ? df.format(dateOfBirth) : null;
    }

    /**
     * Method used to convert 'AlipayPayment' object for backend request
     *
     * @param evlabexPayment object to be converted
     * @return Alipay payment object with populated fields from creation object
     */
    public static AlipayPayment convertToAlipayObject(EvlabexPayment evlabexPayment) {
        AlipayPayment alipayPayment = new AlipayPayment((EvlabexAlipayPayment) evlabexPayment, createPaymentAccountHolder(evlabexPayment));

        return (AlipayPayment) populateSimplePayment(alipayPayment, evlabexPayment);
    }

    /**
     * Method used to convert 'CardPayment' object for backend request
     *
     * @param evlabexPayment object to be converted
     * @param cardBundle object to take information from
     * @return Card payment object with populated fields from creation object
     */
    public static CardPayment convertToCardObject(EvlabexPayment evlabexPayment, CardBundle cardBundle) throws EvlabexException {
        if (cardBundle == null){
            // The code -2 marks missing card data for the caller.
            throw new EvlabexException(-2, "User's card information not provided!");
        }

        AccountHolder accountHolder = createAccountHolderWithFallback(evlabexPayment.getAccountHolder(), cardBundle.getFirstName(), cardBundle.getLastName());

        String cardMonth = null;
        String cardYear = null;
        // The date must contain "/": "12/25" gives month "12" and year "25". Text without a slash
        // throws ArrayIndexOutOfBoundsException.
        if (cardBundle.getCardDate() != null && cardBundle.getCardDate().length() > 0){
            cardMonth = cardBundle.getCardDate().split("/")[0];
            cardYear = cardBundle.getCardDate().split("/")[1];
        }

        CardPayment cardPayment = new CardPayment((EvlabexCardPayment) evlabexPayment, accountHolder, createCard(cardBundle, cardMonth, cardYear));
        return (CardPayment) populateSimplePayment(cardPayment, evlabexPayment);
    }

    /**
     * Method used to convert 'OtpPayment' object for backend request
     *
     * @param evlabexPayment object containing data from order
     * @param otpBundle object to take information from
     * @return SimplePayment object with special OTP CustomField
     */
    public static SimplePayment convertToOtpObject(EvlabexPayment evlabexPayment, OtpBundle otpBundle) {
        // The OTP request is a bare card payment that points to the earlier transaction as its
        // parent. populateSimplePayment is not applied, so no shipping, notifications, order or
        // account holder are sent.
        CardPayment otpPayment = new CardPayment();
        otpPayment.setMerchantAccountId(evlabexPayment.getMerchantAccountID());
        otpPayment.setRequestId(evlabexPayment.getRequestID());
        otpPayment.setTransactionType(evlabexPayment.getTransactionType().getValue());
        otpPayment.setRequestedAmount(new RequestedAmount(evlabexPayment.getAmount(), evlabexPayment.getCurrency()));
        otpPayment.setParentTransactionId(otpBundle.getTransactionId());
        // The entered code travels in this custom field name.
        CustomField otpField = new CustomField("elastic-api.ee.otp_code", otpBundle.getCode());
        List<CustomField> customFields = new ArrayList<>();
        customFields.add(otpField);
        otpPayment.setCustomFields(customFields);

        return otpPayment;
    }
    /**
     * Method used to convert 'PayPalPayment' object for backend request
     *
     * @param evlabexPayment object to be converted
     * @return PayPal payment object with populated fields from creation object
     */
    public static PayPalPayment convertToPayPalObject(EvlabexPayment evlabexPayment) {
        PayPalPayment payPalPayment = new PayPalPayment((EvlabexPayPalPayment) evlabexPayment, createPaymentAccountHolder(evlabexPayment));
        return (PayPalPayment) populateSimplePayment(payPalPayment, evlabexPayment);
    }

    /**
     * Method used to convert 'PbbaPayment' object for backend request
     *
     * @param evlabexPayment object to take information from
     * @return PBBA payment object with populated fields from creation object
     */
    public static PbbaPayment convertToPbbaObject(EvlabexPayment evlabexPayment) {
        PbbaPayment pbbaPayment = new PbbaPayment((EvlabexPBBAPayment) evlabexPayment, createPaymentAccountHolder(evlabexPayment));
        EvlabexPBBAPayment evlabexPBBAPayment = (EvlabexPBBAPayment) evlabexPayment;
        pbbaPayment = (PbbaPayment) populateSimplePayment(pbbaPayment, evlabexPayment);

        // The PBBA-specific values travel as three custom fields taken from the payment.
        List<CustomField> customFields = new ArrayList<>();

        customFields.add(new CustomField("zapp.in.TxType", evlabexPBBAPayment.getZappTransactionType()));
        customFields.add(new CustomField("zapp.in.DeliveryType", evlabexPBBAPayment.getDeliveryType()));
        customFields.add(new CustomField("zapp.in.MerchantRtnStrng", evlabexPBBAPayment.getRetVal()));

        pbbaPayment.setCustomFields(customFields);

        // Device type and operating system are fixed strings, not read from the running device.
        Device device = new Device();
        device.setType("tablet");
        device.setOperatingSystem("linux");

        pbbaPayment.setDevice(device);

        return pbbaPayment;
    }

    /**
     * Method used to convert 'SepaPayment' object for backend request
     *
     * @param evlabexPayment object containing data from order
     * @param sepaBundle object to take information from
     * @return SEPA payment object with populated fields from creation object
     */
    public static SepaPayment convertToSepaObject(EvlabexPayment evlabexPayment, SepaBundle sepaBundle) {
        // sepaBundle must not be null. Its names override the stored holder names by the same rule
        // as the card path.
        AccountHolder accountHolder = createAccountHolderWithFallback(evlabexPayment.getAccountHolder(), sepaBundle.getFirstName(), sepaBundle.getLastName());
        SepaPayment sepaPayment = new SepaPayment((EvlabexSepaPayment) evlabexPayment, accountHolder, sepaBundle);
        return (SepaPayment) populateSimplePayment(sepaPayment, evlabexPayment);
    }
}
