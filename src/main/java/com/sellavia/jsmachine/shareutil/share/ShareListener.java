/*
 * Callback with one method per share outcome: success, failure with its cause, or cancel.
 */
package com.sellavia.jsmachine.shareutil.share;

/**
 * 分享结果回调
 */
public interface ShareListener {
    void shareSuccess();

    void shareFailure(Exception e);

    void shareCancel();
}
