package com.torsatia.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands each result that FTPService sends to a Receiver, such as the main screen.
 */
public class CustomResultReceiver extends ResultReceiver {
	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	private final Receiver mReceiver;

	public CustomResultReceiver(Handler handler, Receiver receiver) {
		super(handler);
		mReceiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		mReceiver.onReceiveResult(resultCode, resultData);
	}
}
