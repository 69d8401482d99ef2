// Stand-in for the Facebook Audience Network SDK: no ad service here, every load reports no fill.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
