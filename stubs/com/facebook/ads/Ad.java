// Stand-in for Facebook's Audience Network SDK (an ad service, not served here): no ad server is reached.
package com.facebook.ads;

public interface Ad {
}
