/*
 * Single-method callback that reports a failure as an Exception.
 */
package callback.error;

/**
 *
 * @describe 通过错误异常事件回调
 */
public interface ErrorCallback {

    void onError(Exception exception);
}
