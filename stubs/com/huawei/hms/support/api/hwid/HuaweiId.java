// Stand-in for Huawei Mobile Services (HMS core): the Huawei ID sign-in API and its base scope.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.api.Api;
import com.huawei.hms.support.api.entity.auth.Scope;

public final class HuaweiId {

    public static final Scope HUAEWEIID_BASE_SCOPE = new Scope("base.profile");

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<>("HuaweiID.API");

    private HuaweiId() {
    }
}
