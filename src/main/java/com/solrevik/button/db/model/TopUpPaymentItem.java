/*
 * Plain record of one top-up payment: phone, name, date, amount and cost paid as text, an internal
 * id, an own-number flag, a type code and two generic data slots. Unlike the other entities here
 * it holds no DAO session or relations and has no delete, update or refresh of its own.
 */
package com.solrevik.button.db.model;

public class TopUpPaymentItem {
    /**
     * The two payment type codes, 0 and 1.
     */
    public static final int CREDIT_CARD = 0;
    public static final int PAY_PAL = 1;

    private Long id;
    private String phone;
    private String name;
    private java.util.Date date;
    /**
     * Amount and cost are kept as strings, so no parsing, rounding or currency handling happens in
     * this class.
     */
    private String amount;
    private String costPaid;
    private String internalId;
    private Boolean isMyNumber;
    private Integer type;
    private String DATA1;
    private Integer DATA2;

    /**
     * Leaves every field null. All fields are boxed or reference types, so any getter can return
     * null, and unboxing getIsMyNumber or getType needs a check.
     */
    public TopUpPaymentItem() {
    }

    public TopUpPaymentItem(Long id) {
        this.id = id;
    }

    /**
     * Assigns all eleven fields directly, with no validation or defaults, so null arguments stay
     * null.
     */
    public TopUpPaymentItem(Long id, String phone, String name, java.util.Date date, String amount, String costPaid, String internalId, Boolean isMyNumber, Integer type, String DATA1, Integer DATA2) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.costPaid = costPaid;
        this.internalId = internalId;
        this.isMyNumber = isMyNumber;
        this.type = type;
        this.DATA1 = DATA1;
        this.DATA2 = DATA2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCostPaid() {
        return costPaid;
    }

    public void setCostPaid(String costPaid) {
        this.costPaid = costPaid;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public Boolean getIsMyNumber() {
        return isMyNumber;
    }

    public void setIsMyNumber(Boolean isMyNumber) {
        this.isMyNumber = isMyNumber;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDATA1() {
        return DATA1;
    }

    public void setDATA1(String DATA1) {
        this.DATA1 = DATA1;
    }

    public Integer getDATA2() {
        return DATA2;
    }

    public void setDATA2(Integer DATA2) {
        this.DATA2 = DATA2;
    }

}
