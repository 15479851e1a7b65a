package sdk.gamelg;

/**
 * 支付接口: the payment backend that Pay routes purchases to.
 */
public interface Payable {

    void pay(int id, PayResultsListening payResultsListening);

    interface PayResultsListening {
        void payOk(int id);

        void payFail(int id);
    }
}
