// Stand-in for Facebook Audience Network's Ad, which cannot be reached here.
package com.facebook.ads;

public interface Ad {
}
