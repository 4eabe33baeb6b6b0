package com.belvenix.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class NetviewPacketTest {

	@Test
	public void packetWrittenIsReadBack() {
		NetviewPacket pkt = new NetviewPacket().withEmptyHead();
		pkt.head.setHeadType(200);
		pkt.setBody("[{\"Q\":8,\"V\":2,\"P\":[]}]".getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		NetviewPacket.write(out, pkt);

		NetviewPacket back = NetviewPacket.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(200, back.head.getHeadType());
		assertEquals("[{\"Q\":8,\"V\":2,\"P\":[]}]", new String(back.bodyBuf));
	}

	@Test
	public void closedStreamGivesNoPacket() {
		assertNull(NetviewPacket.read(new ByteArrayInputStream(new byte[0])));
	}
}
