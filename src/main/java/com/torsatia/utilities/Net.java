package com.torsatia.utilities;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

public class Net {
	// Values of the interfaces preference (interfaces_values).
	public static final int INTERFACES_WIFI = 0;
	public static final int INTERFACES_ALL = 1;

	/**
	 * The IPv4 addresses of the interfaces that are up: the wlan interfaces only, or all of
	 * them, loopback included.
	 */
	public static ArrayList<String> getIpAddress(Context ctx, int interfaces) throws SocketException {
		ArrayList<String> ip = new ArrayList<String>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!ni.isUp() || (interfaces == INTERFACES_WIFI && !ni.getName().startsWith("wlan")))
				continue;
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (address instanceof Inet4Address)
					ip.add(address.getHostAddress());
			}
		}
		return ip;
	}
}
