/*
 * Describes a product purchase: a name, optional content, a price kept as a decimal string, and an
 * order id. All constructors funnel into the four-argument one, which enforces the minimum price
 * before it stores that string.
 */
package com.obritec.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.obritec.sdk.util.InputValidator;

@Keep
public class BpProduct {
    private String name;
    private String content;
    private String price;
    private String orderId;

    /**
     * The price is scaled before validation. For example, 5 with inThousands set becomes 5000 and
     * passes, while 5 without it fails the 1000 minimum.
     */
    public BpProduct(@NonNull String name, String content, long price, boolean inThousands, @NonNull String orderId) {
        this(name, content, inThousands ? (price * 1000) : price, orderId);
    }

    public BpProduct(@NonNull String name, String content, long price, int amountMultiple, @NonNull String orderId) {
        this(name, content, (price * amountMultiple), orderId);
    }

    public BpProduct(@NonNull String name, String content, long price, @NonNull String orderId) {
        this.name = name;
        this.content = content;
        this.orderId = orderId;
        if (InputValidator.isEmpty(name))
            throw new RuntimeException("Name must not be null or empty");
        // The minimum is checked on the long value. A price of 999 throws, and 1000 is stored as
        // "1000".
        if (price < 1000)
            throw new RuntimeException("Price must not be lower than 1000");
        if (InputValidator.isEmpty(orderId))
            throw new RuntimeException("Order ID must not be null or empty");

        this.price = Long.toString(price);
    }

    public String getContent() {
        return content;
    }

    public String getFormattedPrice() {
        // Formats the stored string through InputValidator and appends the đ currency sign.
        return InputValidator.formatPrice(price) + "đ";
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the string as given, bypassing the 1000 minimum and the numeric conversion the
     * constructors apply.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
