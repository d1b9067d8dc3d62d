/*
 * Holds a user's coin balance as parsed data: a user id plus available, frozen and total amounts.
 * All amounts are strings kept as received, so any arithmetic or formatting needs parsing by the
 * caller.
 */
package com.belsavex.model.v2;

import java.io.Serializable;

public class CoinsInfo implements Serializable {
    String user_id;
    String available_amount;
    String frozen_amount;
    /**
     * Stored on its own; nothing here derives it from the available and frozen amounts.
     */
    String total_amount;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvailable_amount() {
        return available_amount;
    }

    public void setAvailable_amount(String available_amount) {
        this.available_amount = available_amount;
    }

    public String getFrozen_amount() {
        return frozen_amount;
    }

    public void setFrozen_amount(String frozen_amount) {
        this.frozen_amount = frozen_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
