// Stand-in for Facebook Audience Network (Ad): the type of every ad object; no ad loads here.
package com.facebook.ads;

public interface Ad {
}
