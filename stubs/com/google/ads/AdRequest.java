// Stand-in for the ad SDK's request, which this build cannot have: an empty request for AdView.
package com.google.ads;

public class AdRequest {
}
