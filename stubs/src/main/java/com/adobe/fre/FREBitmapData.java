// Stand-in for the AIR runtime's FREBitmapData: a width x height block of 4-byte pixels whose bits
// can be read and written only between acquire and release.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
	private final ByteBuffer bits;
	private boolean acquired;

	private FREBitmapData(int width, int height, Byte[] fillColor) {
		super(null);
		bits = ByteBuffer.allocate(width * height * 4);
		for (int i = 0; i < width * height; i++) {
			for (Byte b : fillColor) {
				bits.put(b);
			}
		}
		bits.rewind();
	}

	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor)
			throws FREASErrorException, FREWrongThreadException {
		if (width <= 0 || height <= 0 || fillColor.length != 4) {
			throw new IllegalArgumentException("bad size or fill colour");
		}
		return new FREBitmapData(width, height, fillColor);
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
		acquired = true;
	}

	public ByteBuffer getBits() {
		if (!acquired) {
			throw new IllegalStateException("bitmap data not acquired");
		}
		bits.rewind();
		return bits;
	}

	public void release() {
		acquired = false;
	}
}
