// Stand-in for Huawei Mobile Services (HMS core): options of a Huawei ID sign-in.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN =
            new HuaweiIdSignInOptions(Collections.singletonList(HuaweiId.HUAEWEIID_BASE_SCOPE));

    private final List<Scope> scopes;

    private HuaweiIdSignInOptions(List<Scope> scopes) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    /**
     * Unlike the HMS Builder, which has request methods for scopes and tokens, this one has none,
     * so build gives exactly the base options' scopes.
     */
    public static class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(HuaweiIdSignInOptions base) {
            scopes.addAll(base.scopes);
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions(scopes);
        }
    }
}
