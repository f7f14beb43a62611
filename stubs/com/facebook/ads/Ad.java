/** Stand-in for the Facebook Audience Network SDK (com.facebook.ads): any Audience Network ad. */
package com.facebook.ads;

public interface Ad {
}
