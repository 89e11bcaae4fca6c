/*
 * Checks that UDPClient.Send puts a text message into one UDP datagram for local port 777, by
 * listening on that port and comparing what arrives.
 */
package com.talvarex.test5;

import static org.junit.Assert.assertEquals;

import com.talvarex.test5.Service.UDPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class UDPClientTest {
	@Test
	public void sendDeliversTheMessageAsOneDatagramToPort777() throws Exception {
		// The socket is bound before Send runs, so the datagram has a listener to reach.
		try (DatagramSocket socket = new DatagramSocket(777, InetAddress.getByName("127.0.0.1"))) {
			// After 5000 ms, receive throws instead of blocking forever.
			socket.setSoTimeout(5000);
			UDPClient client = new UDPClient();
			client.host = "127.0.0.1";
			client.Send("x=12 z=-3");
			DatagramPacket packet = new DatagramPacket(new byte[256], 256);
			socket.receive(packet);
			// getLength trims the 256-byte buffer to the bytes received, which is 9 for this
			// message.
			assertEquals("x=12 z=-3", new String(packet.getData(), 0, packet.getLength()));
		}
	}
}
