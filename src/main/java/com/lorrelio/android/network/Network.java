/*
 * Resolves a host name without blocking the caller. Each get_ip_by_name call starts a new thread
 * that looks up all addresses for the name and pushes an InetAddrEvent with the result.
 */
package com.lorrelio.android.network;

import com.lorrelio.android.AppContext;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Network extends Thread{
	private String name = null;
	
	public Network(String name){
		this.name = name;
	}
	
	public static void get_ip_by_name(String name){
		Network th = new Network(name);
		th.start();
	}
	
	@Override
	public void run(){
		try {
			InetAddress[] addrs = InetAddress.getAllByName(name);
			for(int i = 0; i < addrs.length; i++){
				System.out.println("host parse result:" + addrs[i].getHostAddress());
			}
			AppContext.pushEvent(new InetAddrEvent(name, addrs));
		} catch (UnknownHostException e) {
			System.out.println("get ip by name fail, dns:" + name);
			e.printStackTrace();
			// An event is still pushed on failure, with null addresses, so listeners see a count
			// of -1 instead of waiting forever.
			AppContext.pushEvent(new InetAddrEvent(name, null));
		}
	}
}
