// Stands in for the Alibaba push SDK's CPushMessage (a payload message; the app reads none of it)
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
