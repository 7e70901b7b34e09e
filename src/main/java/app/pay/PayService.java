/*
 * Builds the exchange call on the session's default API for path /pay/exchange and hands it to the
 * base class's executeRequest, which decodes a ResponseResult and reports to the listener.
 */
package app.pay;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.pay.entity.PayExchangeRequest;
import entity.ResponseResult;

/**
 * Key-unlock of catalogue items.
 */
public class PayService extends HttpBaseUtils {

    /**
     * POST pay/exchange: spends keys on the item; code 0 means it is now owned.
     */
    public void exchangeItem(PayExchangeRequest request, OnResponseListenerBase listener) {
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/pay/exchange").postPayExchange(request));
    }

}
