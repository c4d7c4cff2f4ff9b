// Stand-in for Google Mobile Ads (MediaContent): the media of a native ad, which never loads here.
package com.google.android.gms.ads;

public interface MediaContent {
}
