// Stand-in for the vendor platform SDK: answer to a nickname change the platform accepted.
package com.velravik.sdk.platform.result.user;

public class SetAccountAliasResult {
}
