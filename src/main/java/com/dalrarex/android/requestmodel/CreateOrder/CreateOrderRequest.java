/*
 * Body for creating an order: payment transaction id, delivery type and date, vendor, comment, the
 * money amounts, coupon, tip, status, paid flag and the delivery Address. Every field is a boxed
 * or reference type, so anything left unset stays null and, by default, Gson omits it.
 */
package com.dalrarex.android.requestmodel.CreateOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderRequest {

    @SerializedName("transactionId")
    @Expose
    private String transactionId;

    @SerializedName("delivery_type")
    @Expose
    private String delivery_type;

    @SerializedName("delivery_date")
    @Expose
    private String delivery_date;

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("vendor")
    @Expose
    private String vendor;

    /**
     * The amounts are Doubles sent as JSON numbers; the class does no arithmetic or checking
     * between them, and each holds exactly what its setter was given.
     */
    @SerializedName("amountCharged")
    @Expose
    private Double amountCharged;

    @SerializedName("totalCartAmount")
    @Expose
    private Double totalCartAmount;

    @SerializedName("cartAmount")
    @Expose
    private Double cartAmount;

    @SerializedName("deliveryAmount")
    @Expose
    private Double deliveryAmount;

    @SerializedName("taxableAmount")
    @Expose
    private Double taxableAmount;

    @SerializedName("coupon")
    @Expose
    private String coupon;

    @SerializedName("discountSlash")
    @Expose
    private Double discountSlash;

    @SerializedName("promoSlash")
    @Expose
    private Double promoSlash;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The tip is an Integer, so it carries whole units only, unlike the Double amounts above.
     */
    @SerializedName("tip")
    @Expose
    private Integer tip;

    @SerializedName("paid")
    @Expose
    private Boolean paid;

    /**
     * Serialized as a nested object, e.g. "address":{"address":...,"latitude":"6.5",...}, using
     * the Address class's own keys.
     */
    @SerializedName("address")
    @Expose
    private Address address;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setAmountCharged(Double amountCharged) {
        this.amountCharged = amountCharged;
    }

    public void setTotalCartAmount(Double totalCartAmount) {
        this.totalCartAmount = totalCartAmount;
    }

    public void setCartAmount(Double cartAmount) {
        this.cartAmount = cartAmount;
    }

    public void setDeliveryAmount(Double deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    public void setTaxableAmount(Double taxableAmount) {
        this.taxableAmount = taxableAmount;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setDiscountSlash(Double discountSlash) {
        this.discountSlash = discountSlash;
    }

    public void setPromoSlash(Double promoSlash) {
        this.promoSlash = promoSlash;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
