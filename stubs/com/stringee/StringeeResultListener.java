// Stand-in for the Stringee SDK's result listener: told the outcome of each remote description or candidate the call applies.
package com.stringee;

public interface StringeeResultListener {
    void onSuccess(String result);
}
