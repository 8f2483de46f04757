/*
 * Callback set for connecting, connect failure, playing and stopped states.
 */
package com.torteLio.Entity;

public interface OnStateChangeListener {

	public void ToConnect();

	void ToConnectFail();

	public void ToPlaying();

	public void ToStop();

}
