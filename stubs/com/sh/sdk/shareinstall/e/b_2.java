// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall), which is not served: the listener
// that receives the install parameters as JSON text, under the name the app calls it by.
package com.sh.sdk.shareinstall.e;

public interface b_2 {
    void a(String info);
}
