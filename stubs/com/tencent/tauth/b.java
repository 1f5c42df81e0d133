package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK's UI listener (obfuscated names kept): a() = cancelled,
 * a(d) = error, a(Object) = completed with the JSON response.
 */
public interface b {
    void a();

    void a(d error);

    void a(Object response);
}
