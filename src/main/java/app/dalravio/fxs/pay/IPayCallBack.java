/*
 * Declares one callback that delivers a payment result as an integer error code.
 */
package app.dalravio.fxs.pay;

/**
 * 供外部调用处理支付回调结果
 */
public interface IPayCallBack {

	void payCallBack(int errorCode);

}
