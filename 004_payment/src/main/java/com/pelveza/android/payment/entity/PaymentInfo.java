package com.pelveza.android.payment.entity;

/**
 * The order a payment channel takes: amount, order name, the payer and the currency.
 */
public class PaymentInfo {
    private final String payMoney;
    private final String payName;
    private final String name;
    private final String contact;
    private final String email;
    private final String currency;

    public PaymentInfo(String payMoney, String payName, String name, String contact, String email, String currency) {
        this.payMoney = payMoney;
        this.payName = payName;
        this.name = name;
        this.contact = contact;
        this.email = email;
        this.currency = currency;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayName() {
        return payName;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getCurrency() {
        return currency;
    }
}
