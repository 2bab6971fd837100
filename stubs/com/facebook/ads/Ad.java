// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (a type only; this stand-in serves no ads).
package com.facebook.ads;

/**
 * Unlike the library's Ad, declares no destroy().
 */
public interface Ad {
}
