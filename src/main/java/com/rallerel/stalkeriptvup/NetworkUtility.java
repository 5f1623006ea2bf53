/*
 * Walks every network interface and formats each six-byte hardware address as lowercase hex pairs
 * joined by colons.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Vector;

public class NetworkUtility {
    /**
     * The hardware addresses of the device's network interfaces as "aa:bb:cc:dd:ee:ff". The array
     * is empty when no interface has one.
     */
    public static String[] getMacAddresses(Context context) {
        Vector<String> macs = new Vector<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                // Interfaces that report no address, or an address of any length other than six
                // bytes, are skipped.
                if (address == null || address.length != 6) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // For a negative byte, %02x prints its unsigned two-digit form, so byte 0xAB
                    // gives ab, not -55.
                    mac.append(String.format("%02x", b));
                }
                macs.add(mac.toString());
            }
        } catch (Exception e) {
            // An exception ends the walk, and the addresses found before it are still returned.
            e.printStackTrace();
        }
        return macs.toArray(new String[0]);
    }
}
