// Stand-in for the QQ open SDK, which is not served: the listener that receives a QQ share or sign-in result.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
