/*
 * A checked exception whose constructors hand a message, a cause, or both to Exception.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

public class NetViewException extends Exception {


	private static final long serialVersionUID = -1586976177253303728L;

	public NetViewException(String string) {
		super(string);
	}
	public NetViewException(String msg, Throwable t){
		super(msg, t);
	}
	public NetViewException(Throwable t) {
		super(t);
	}

}
