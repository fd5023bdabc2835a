/*
 * Represents a device id built from two 64-bit local parts and one 64-bit global part, where a
 * global part of zero means none is assigned yet. It round-trips through a 25-byte binary form and
 * a hex string. Equality and hashing use the global part once it is assigned and the local parts
 * while it is not, while ordering uses only the global part.
 */
package com.lanladex.device;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Random;

import app.sync.HashBuilder;
import app.sync.Identifier;
import app.sync.LocalId;

/**
 * Datatype for device identifiers
 * 
 */
public class DeviceId implements Comparable, Identifier {
	/**
	 * One version byte plus three 8-byte longs, as written by toBytes.
	 */
	public static final int LEN = 25;
	public static final String DEVICE_PREFIX = "DEV-";

	public static final DeviceId LANLADEX = new DeviceId(1L);

	public static final long UNASSIGNED_GLOBAL = 0L;
	private static final long UNKNOWN_LOCAL = 0L;

	private static final byte VERSION = 1;

	public long localidp1;
	public long localidp2;
	private long globalid;
	private LocalId localId;

	public DeviceId(ByteBuffer input) {
		byte version = input.get();
		assert (version == VERSION);
		this.localidp1 = input.getLong();
		this.localidp2 = input.getLong();
		this.globalid = input.getLong();
	}

	public DeviceId(Random rng) {
		this(rng.nextLong(), rng.nextLong(), rng.nextInt());
	}

	public DeviceId(long globalId) {
		this(UNKNOWN_LOCAL, UNKNOWN_LOCAL, globalId);
	}

	private DeviceId(long localid1, long localid2, long globalid) {
		this.localidp1 = localid1;
		this.localidp2 = localid2;
		this.globalid = globalid;
	}

	/**
	 * Keeps both local parts and attaches the given global id.
	 */
	public DeviceId globalize(int globalid) {
		assert (isUnassigned());
		return new DeviceId(this.localidp1, this.localidp2, globalid);
	}

	public long getGlobalId() {
		return this.globalid;
	}

	public boolean isUnassigned() {
		if (this.globalid == UNASSIGNED_GLOBAL)
			return true;
		return false;
	}

	public String toHexString() {
		return toHexString(this.localidp1) + toHexString(this.localidp2) + "-"
				+ toHexString(this.globalid);
	}

	public static DeviceId parse(String input) {
		if (input.startsWith("CN="))
			input = input.substring("CN=".length());
		if (input.startsWith("DEV-"))
			input = input.substring("DEV-".length());

		// Expects 32 local hex digits, a dash at index 32, then the global hex. For example,
		// "0000000000000000" twice, then "-1e0f3", gives global 123123. BigInteger.longValue keeps
		// the low 64 bits, so sixteen digits above 7fffffffffffffff turn into negative longs.
		assert ('-' == input.charAt(32));
		long localPart1 = new BigInteger(input.substring(0, 16), 16).longValue();
		long localPart2 = new BigInteger(input.substring(16, 32), 16).longValue();
		long globalPart = new BigInteger(input.substring(33, input.length()), 16)
				.longValue();

		return new DeviceId(localPart1, localPart2, globalPart);
	}

	@Override
	public String toString() {
		return toHexString();
	}

	/**
	 * Left-pads to 16 digits, so 123123 becomes 000000000001e0f3; negative values already give 16
	 * digits.
	 */
	private String toHexString(long input) {
		String val = Long.toHexString(input);
		while (val.length() < 16) {
			val = "0" + val;
		}
		return val;
	}

	/**
	 * Returns 1 when the other global id is larger, so larger ids sort first; local parts are not
	 * compared.
	 */
	public int compareTo(DeviceId other) {
		if (other.globalid > this.globalid)
			return 1;
		if (other.globalid == this.globalid)
			return 0;
		return -1;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, matching equals, which looks only at the
		// global id once it is assigned.
		if (globalid != UNASSIGNED_GLOBAL) {
			return (int) (globalid ^ (globalid >> 32));
		}
		return new HashBuilder().addLong(globalid).addLong(localidp1)
				.addLong(localidp2).build();
	}

	@Override
	public boolean equals(Object other) {
		// Assigned ids match on the global part alone; unassigned ids match only another
		// unassigned id with the same two local parts.
		if ((other instanceof DeviceId)
				&& ((globalid != UNASSIGNED_GLOBAL && globalid == ((DeviceId) other).globalid) || (globalid == UNASSIGNED_GLOBAL && ((DeviceId) other).globalid == UNASSIGNED_GLOBAL
						&& ((DeviceId) other).localidp1 == localidp1 && ((DeviceId) other).localidp2 == localidp2))) {
			return true;
		}
		return false;
	}

	private boolean equalsStrongly(DeviceId other) {
		if (equals(other) && other.localidp1 == localidp1
				&& other.localidp2 == localidp2) {
			return true;
		}
		return false;
	}

	public LocalId getLocalId() {
		if (localId == null) {
			localId = new LocalId(this, null);
		}
		return localId;
	}

	public static DeviceId createFromData(ByteBuffer input) {
		return new DeviceId(input);
	}

	/**
	 * Needs 25 bytes remaining and writes the same field order the ByteBuffer constructor reads
	 * back.
	 */
	public void toBytes(ByteBuffer buffer) {
		buffer.put(VERSION);
		buffer.putLong(localidp1);
		buffer.putLong(localidp2);
		buffer.putLong(globalid);
	}

	/**
	 * Reads the first 16 bytes as the two local parts and leaves the id unassigned; a shorter
	 * array throws BufferUnderflowException.
	 */
	public static DeviceId fromPUID(byte[] puid) {
		ByteBuffer buffer = ByteBuffer.wrap(puid);
		return new DeviceId(buffer.getLong(), buffer.getLong(), UNASSIGNED_GLOBAL);
	}

	public static void main(String[] args) {
		System.out.println(new DeviceId(0l, 0l, 123123l).toHexString());
	}

	@Override
	public int compareTo(Object other) {
		return this.compareTo((DeviceId) other);
	}
}
