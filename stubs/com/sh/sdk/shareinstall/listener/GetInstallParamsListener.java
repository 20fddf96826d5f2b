// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall), which is not served: the listener
// that receives the install parameters as JSON text.
package com.sh.sdk.shareinstall.listener;

public interface GetInstallParamsListener {
    void onGetInstallFinish(String info);
}
