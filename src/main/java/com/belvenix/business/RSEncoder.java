/*
 * Encodes bytes as audio tones. Input is cut into 12-byte segments. convertBytes repacks one
 * segment's 7-bit units into seventeen 5-bit symbols. mergeBuffer turns 31 symbols, each 0 to 31,
 * plus two fixed lead tones into a 33-tone packet of 16-bit samples. calcSegmentNumber and
 * calcBufferSize size the shared sample array so each packet has its own slot, chosen by its
 * index.
 */
package com.belvenix.business;

public class RSEncoder {
    private static final byte FILLER = (byte) (0x0030);
    private static final byte MARK_BEFORE = (byte) 0x0040;
    private static final byte MARK_AFTER = (byte) 0x0010;
    private static final int BITS_PER_BYTE_BEFORE = 7;
    private static final int BITS_PER_BYTE_AFTER = 5;
    private static final int BYTES_PER_SEG_BEFORE = 12;
    private static final int BYTES_PER_SEG_AFTER = 17;
    private static final int BYTES_PER_PACKET = 33;
    private static final double Amplitude = 10000.0;
    private static final int SAMPLE_PER_BYTE = 2048;
    private static final int SAMPLE_PER_PACKET = BYTES_PER_PACKET * SAMPLE_PER_BYTE;
    private static final int BYTES_PER_RSENCODE_SEG = 31;
    private static final int BYTES_PER_BUFFER_SEG = 85;
    /**
     * Tone frequencies in Hz. A 5-bit symbol is used directly as the index, so all 32 entries can
     * be reached.
     */
    private static final int[] FreqTable = new int[]{1760, 1864, 1975, 2093, 2217, 2349, 2489, 2637, 2793, 2960, 3136, 3322, 3520, 3739, 3951, 4186, 4434, 4698, 4978, 5274, 5588, 5920, 6217, 6645, 7040, 7459, 7902, 8372, 8870, 9397, 9956, 10550};

    public static int calcSegmentNumber(int dataSize) {
        // Rounds up, so a partial segment still gets a packet: 25 bytes give 3 segments, and 0
        // bytes give 0.
        int segmentNum = (int) Math.ceil(dataSize / (double) BYTES_PER_SEG_BEFORE);
        return segmentNum;
    }

    public static int calcBufferSize(int segmentNum) {
        // Each segment becomes one packet of 33 × 2048 = 67584 samples.
        return SAMPLE_PER_PACKET * segmentNum;
    }

    public static int[] convertBytes(byte[] srcByteArray, int segmentIndex) {
        // First source byte of this segment. If it lies at or past the end of the array, no bytes
        // are read and the whole segment is filler.
        int finishReading = segmentIndex * BYTES_PER_SEG_BEFORE;
        int finished = 0;
        if (srcByteArray.length >= finishReading + BYTES_PER_SEG_BEFORE)
            finished = finishReading + BYTES_PER_SEG_BEFORE;
        else
            finished = srcByteArray.length;
        int cursor1 = 0;
        int cursor2 = 0;
        int j;
        byte[] tmpByteArray = new byte[85];
        byte tmpByte, bitCode;

        // Only the low seven bits of each byte are kept, spread highest bit first over seven
        // entries. An entry is non-zero exactly when its bit is set, so 0x41 gives
        // 0x40,0,0,0,0,0,0x01.
        for (int i = finishReading; i < finished; i++)
            for (tmpByte = srcByteArray[i], cursor2 = cursor1 * BITS_PER_BYTE_BEFORE, cursor1++, bitCode = MARK_BEFORE, j = 0; j < BITS_PER_BYTE_BEFORE; bitCode >>= 0x01, j++)
                tmpByteArray[cursor2 + j] = (byte) (tmpByte & bitCode);

        // A short final segment is padded to 12 units with the low seven bits of FILLER, so every
        // segment yields 84 bit entries.
        while (cursor1 < BYTES_PER_SEG_BEFORE)
            for (cursor2 = cursor1 * BITS_PER_BYTE_BEFORE, cursor1++, bitCode = MARK_BEFORE, j = 0; j < BITS_PER_BYTE_BEFORE; j++, bitCode >>= 0x01)
                tmpByteArray[cursor2 + j] = (byte) (FILLER & bitCode);

        cursor2 = cursor1 * BITS_PER_BYTE_BEFORE;// last cursor
        // After 84 entries only index 84 is left to zero, giving 85 = 17 × 5 entries for the
        // regrouping below.
        while (cursor2 < BYTES_PER_BUFFER_SEG)
            tmpByteArray[cursor2++] = 0x00;

        int[] tmpRsIntArray = new int[BYTES_PER_SEG_AFTER];
        int startN = 0;
        // Reads the entries five at a time, first entry as the highest bit, which yields 17 values
        // from 0 to 31.
        for (int q = 0; q < BYTES_PER_SEG_AFTER; q++) {
            tmpByte = 0;
            bitCode = MARK_AFTER;
            startN = q * BITS_PER_BYTE_AFTER;
            for (int n = 0; n < BITS_PER_BYTE_AFTER; n++) {
                if (tmpByteArray[startN + n] != 0)
                    tmpByte |= bitCode;
                bitCode >>= 0x01;
            }
            tmpRsIntArray[q] = tmpByte;
        }
        return tmpRsIntArray;
    }

    public static void mergeBuffer(int[] srcArray, int sampleRate, short[] tunes, int para) {
        int[] frequencyArray = new int[BYTES_PER_PACKET];
        int byteCode;
        int secondSample;

        // srcArray must hold at least 31 values, each 0 to 31, because they index FreqTable. They
        // fill slots 2 to 32, after the two lead tones.
        for (byteCode = 0; byteCode < BYTES_PER_RSENCODE_SEG; byteCode++)
            frequencyArray[byteCode + 2] = FreqTable[srcArray[byteCode]];

        frequencyArray[0] = FreqTable[16];
        frequencyArray[1] = FreqTable[20];
        short[] soundTest = new short[SAMPLE_PER_PACKET];

        for (byteCode = 0; byteCode < BYTES_PER_PACKET; byteCode++) {
            secondSample = byteCode * SAMPLE_PER_BYTE;

            // Each 2048-sample slot is 200 samples of silence, then 1648 samples of sine, then 200
            // samples of silence. The sine's phase counts from the slot start, so it begins at i =
            // 200.
            for (int i = 0; i < 200; ++i)
                soundTest[(secondSample + i)] = 0;

            for (int i = 200; i < 1848; ++i) {
                soundTest[(secondSample + i)] =
                        (short) (Amplitude * Math.sin(2 * Math.PI * frequencyArray[byteCode] * i / sampleRate));
            }

            for (int i = 1848; i < 2048; ++i)
                soundTest[(secondSample + i)] = 0;
        }

        // tunes must hold at least (para + 1) × 67584 samples.
        System.arraycopy(soundTest, 0, tunes, para * soundTest.length, soundTest.length);
    }
}
