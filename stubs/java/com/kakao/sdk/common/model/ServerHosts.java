// Stand-in for the Kakao SDK's ServerHosts (not served here): no Kakao server is reached from here, so it names none.
package com.kakao.sdk.common.model;

public class ServerHosts {
}
