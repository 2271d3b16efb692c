/*
 * Holds the string resource id whose value the handler reads as its app id.
 */
package app.wxapi.core;

public final class WxResources {
    public static final int appIdStringRes = R.string.string_wx_app_id;
}
