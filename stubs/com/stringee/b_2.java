// Stand-in for the Stringee SDK's renamed result listener: told the outcome of each remote description or candidate the call applies.
package com.stringee;

public interface b_2 {
    void onSuccess(String result);
}
