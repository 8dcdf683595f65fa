/* Stand-in for a Batmobi load error (an ad service that can't be had here). */
package com.batmobi;

public class AdError {
}
