/*
 * Packs a host-name lookup result into indexed event slots: the name, then the address count (or
 * -1 when the lookup failed), then each IPv4 address as one int.
 */
package com.lorrelio.android.network;

import com.lorrelio.android.EventParams;

import java.net.InetAddress;

public class InetAddrEvent extends EventParams{
	public InetAddrEvent(String name,InetAddress[] addrs){
		// string : name
		// int    : count
		// int[count] : ip_c - 4byte
		setInt(0, 16);
		setString(1, name);
		if(addrs == null){
		    setInt(2, -1);
		}
		else{
			setInt(2, addrs.length);
			for(int i = 0; i < addrs.length; i++){
				byte[] ip = addrs[i].getAddress();
				if(ip != null && ip.length == 4){
					// Masking with 0xff stops sign extension, so the bytes 192,168,0,1 give
					// 0xC0A80001. Non-IPv4 entries leave their slot unset.
					int ip_c = ((ip[0] & 0xff) << 24) | ((ip[1] & 0xff) << 16) | ((ip[2] & 0xff) << 8) | (ip[3] & 0xff);
					setInt(i + 3, ip_c);
				}
			}
		}
	}
}
