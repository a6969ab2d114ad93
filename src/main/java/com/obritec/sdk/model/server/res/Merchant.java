package com.obritec.sdk.model.server.res;

import com.obritec.sdk.types.LoginMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant this app is registered as. lstBankSupported and methods are lists separated by
 * ';'; supportedBanks is filled from lstBankSupported after loading.
 */
public class Merchant {
    public String packageName;
    public String lstBankSupported;
    public transient List<String> supportedBanks;
    public String methods;
    public int needLogin;
    public int onlyExternalAcc;

    public boolean isNeedLogin() {
        return needLogin == 1;
    }

    public boolean isOnlyExternalAccSupport() {
        return onlyExternalAcc == 1;
    }

    /**
     * Payment methods in the server's order; unknown names are left out, and a merchant without
     * any gets ACCOUNT.
     */
    public List<LoginMethod> getMethods() {
        List<LoginMethod> result = new ArrayList<>();
        if (methods != null) {
            for (String name : methods.split(";")) {
                for (LoginMethod method : LoginMethod.values()) {
                    if (method.name().equalsIgnoreCase(name.trim())) {
                        result.add(method);
                    }
                }
            }
        }
        if (result.isEmpty()) {
            result.add(LoginMethod.ACCOUNT);
        }
        return result;
    }
}
