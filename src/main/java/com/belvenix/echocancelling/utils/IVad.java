/*
 * Detector contract whose implementations expect create before process and destroy afterwards.
 */
package com.belvenix.echocancelling.utils;

public interface IVad {
	public void create();

	public void destroy();

	public int process(short[] in, int size);
}
