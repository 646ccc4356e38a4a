// Stand-in for the app's native key holder (its library is not part of this source). The real one
// hands out the key and IV that decode the server's app info; this one hands out none, so that
// decoding fails and device registration stops there.
package com.example.so;

public class JNITest {

    public byte[] _getInfo_k() {
        return null;
    }

    public byte[] _getInfo_v() {
        return null;
    }
}
