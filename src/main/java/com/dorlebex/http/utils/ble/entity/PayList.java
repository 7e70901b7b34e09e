/*
 * Holds a list of PayExchangeRequest under a data field, the same element type that
 * GetPayDataMessage parses from its reply.
 */
package com.dorlebex.http.utils.ble.entity;

import com.dorlebex.http.utils.pay.entity.PayExchangeRequest;
import java.io.Serializable;
import java.util.List;

public class PayList implements Serializable {
    List<PayExchangeRequest> data;

    public List<PayExchangeRequest> getData() {
        return data;
    }

    public void setData(List<PayExchangeRequest> data) {
        this.data = data;
    }

}
