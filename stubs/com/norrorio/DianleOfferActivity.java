/*
 * Stand-in for the ad library's offer wall, whose pages came from the ad server, which is not
 * rebuilt here: a plain, empty Activity, so that showOffers and the download notices have a target.
 */
package com.norrorio;

import android.app.Activity;

public class DianleOfferActivity extends Activity {
}
