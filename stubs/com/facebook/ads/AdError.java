// Stand-in for Facebook Audience Network's AdError, which cannot be reached here.
package com.facebook.ads;

public class AdError {
}
