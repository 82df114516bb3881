/*
 * Declares two overloaded callbacks: byte data with a state, or an id with a message.
 */
package com.yixia.camera;

public interface c {
	public void a(byte[] data, int state);
	public void a(int id, String msg);
}
