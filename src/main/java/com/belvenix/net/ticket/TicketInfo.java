/*
 * Mutable holder for a ticket string with an address, port and numeric type. Each setter returns
 * the same instance, so a caller can fill all four fields in one chained expression.
 */
package com.belvenix.net.ticket;

public class TicketInfo {

	/**
	 * Opaque ticket text; nothing here parses or checks it.
	 */
	private String ticket;
	private String addr;
	private int port;
	private int type;

	public String getTicket() {
		return ticket;
	}

	public TicketInfo setTicket(String ticket) {
		this.ticket = ticket;
		return this;
	}

	public String getAddr() {
		return addr;
	}

	public TicketInfo setAddr(String addr) {
		this.addr = addr;
		return this;
	}

	public int getPort() {
		return port;
	}

	public TicketInfo setPort(int port) {
		this.port = port;
		return this;
	}

	public int getType() {
		return type;
	}

	public TicketInfo setType(int type) {
		this.type = type;
		return this;
	}
}
