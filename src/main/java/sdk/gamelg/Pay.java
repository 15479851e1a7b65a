/*
 * Routes payment requests from the game to whichever Payable was installed by onCreate, and keeps
 * each caller's result listener by payment id. The Payable reports the outcome back through payOK
 * or payFail, which look up that listener.
 */
package sdk.gamelg;

import java.util.HashMap;

public class Pay {

    //存储/缓存 当前的正在真实支付的对象
    private static Payable mPayable;

    /**
     * Holds one listener per payment id; a newer request for the same id replaces the older
     * listener, and entries are never removed.
     */
    private static HashMap<Integer, Payable.PayResultsListening> payListeningMap = new HashMap<>();

    public static void onCreate(Payable payable) {
        mPayable = payable;
    }

    /**
     * Without an installed Payable no purchase starts, but the listener is still stored. It is
     * stored after the purchase is started, so the result has to arrive after this call returns.
     */
    public static void pay(int payid, Payable.PayResultsListening listening) {
        if (mPayable != null) {
            mPayable.pay(payid, listening);
        }
        payListeningMap.put(payid, listening);
    }

    /**
     * An id with no stored listener is ignored.
     */
    public static void payOK(int payid) {

        Payable.PayResultsListening listening = payListeningMap.get(payid);
        if (listening != null) {
            listening.payOk(payid);
        }

    }

    public static void payFail(int payid) {
        Payable.PayResultsListening listening = payListeningMap.get(payid);
        if (listening != null) {
            listening.payFail(payid);
        }
    }
}
