/*
 * Stand-in for the ad library's helper service of the offer wall, which is not rebuilt here:
 * a plain Service that does nothing and cannot be bound.
 */
package com.norrorio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DianleOfferHelpService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
