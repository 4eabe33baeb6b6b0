package com.belvenix.net.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvenix.util.common.NetviewDes;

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
	public void encryptedBodyIsDecryptedWithTheKeyOfItsFlag() {
		byte[] plain = "camera body".getBytes();
		byte[] cipher = new NetviewDes(3).desEncrypt(plain);
		byte[] raw = new byte[16 + cipher.length];
		NetviewPacketHead head = new NetviewPacketHead(raw);
		head.setHeadType(200);
		head.setHeadSize(cipher.length);
		head.setHeadFlag(3);
		System.arraycopy(cipher, 0, raw, 16, cipher.length);

		assertArrayEquals(plain, NetviewPacket.parseFromBytes(raw).bodyBuf);
	}

	@Test
	public void closedStreamGivesNoPacket() {
		assertNull(NetviewPacket.read(new ByteArrayInputStream(new byte[0])));
	}
}
