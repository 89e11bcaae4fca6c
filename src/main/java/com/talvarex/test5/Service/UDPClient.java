/*
 * Sends one text message as a UDP datagram to host on port 777 from an AsyncTask. Each send opens
 * its own broadcast-enabled socket and closes it in finally. Any failure is swallowed.
 */
package com.talvarex.test5.Service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@SuppressWarnings("deprecation")
public class UDPClient {
	private boolean busy = false;
	/** Where Send sends its datagrams; a run on one machine points it at 127.0.0.1. */
	public String host = "192.168.1.5";

	private AsyncTask<Void, Void, Void> asyncClient;
	public String Message;
	public String lastMessage;
	public float fragX,fragZ;

	@SuppressLint("NewApi")
	public void Send(String _Message) {
		if (busy)
			return;
		busy = true;
		Message = _Message;
		asyncClient = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				DatagramSocket ds = null;
				try {
					ds = new DatagramSocket();
					DatagramPacket dp;
					// Message is read when the task runs, so a later Send may replace it first.
					byte[] data = Message.getBytes();
					dp = new DatagramPacket(data, data.length, InetAddress.getByName(host),
							777);
					ds.setBroadcast(true);
					ds.send(dp);
				} catch (Exception e) {

				} finally {
					if (ds != null) {
						ds.close();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		};

		// On Honeycomb and later, the thread pool lets several sends run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			asyncClient.execute();

		// busy clears once the task is queued, not after the datagram goes out.
		busy = false;
	}
}
