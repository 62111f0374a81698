// Stand-in for the ShareSDK social-share service: the Pinterest platform.
package cn.sharesdk.pinterest;

import cn.sharesdk.framework.Platform;

public class Pinterest extends Platform {

    public static final String NAME = "Pinterest";

    public Pinterest() {
        super(NAME);
    }
}
