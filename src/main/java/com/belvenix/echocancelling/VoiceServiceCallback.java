/*
 * Listener contract with two hooks: one signals release, one receives a byte chunk.
 */
package com.belvenix.echocancelling;

public interface VoiceServiceCallback 
{	
	public void onServiceRelease();
	public void onChunkRec(final byte[] chnk);
}
