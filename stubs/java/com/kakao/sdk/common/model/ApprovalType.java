// Stand-in for the Kakao SDK's ApprovalType (not served here): the default approval, nothing set.
package com.kakao.sdk.common.model;

public class ApprovalType {
}
