/*
 * Builds a gift variant of a transfer that carries only content, amount and order id, with no
 * phone and no pay target. It fills the package-visible fields of BpTransfer directly through that
 * class's empty constructor.
 */
package com.obritec.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.obritec.sdk.util.InputValidator;

@Keep
public class BpGift extends BpTransfer {
    /**
     * With inThousands set, the amount is scaled by 1000, so 50 becomes 50000. Otherwise it is
     * used unchanged.
     */
    public BpGift(String content, long amount, boolean inThousands, @NonNull String orderId) {
        this(content, inThousands ? (amount * 1000) : amount, orderId);
    }

    public BpGift(String content, long amount, @NonNull String orderId) {
        this.content = content;
        this.price = Long.toString(amount);
        this.orderId = orderId;
        // Only an exact zero is rejected here. A blank order id is rejected next, and blank
        // content is replaced by a default text.
        if (price.equals("0"))
            throw new RuntimeException("Price cannot be 0");
        if (InputValidator.isEmpty(orderId))
            throw new RuntimeException("OrderId cannot be empty");
        if (InputValidator.isEmpty(content))
            this.content = "Tặng quà ViettelPay";
    }

    /**
     * Multiplies first, so amount 5 with multiple 10000 becomes 50000 before the checks run.
     */
    public BpGift(String content, long amount, int amountMultiple, @NonNull String orderId) {
        this(content, (amount * amountMultiple), orderId);
    }
}
