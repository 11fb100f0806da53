/*
 * Models a framed message of short values and converts it to and from the frame: header, length,
 * command, optional payload, checksum, trailer. parse checks the frame and checksum and then
 * builds a Packet; toBytes rebuilds the frame from the stored fields. The length field equals the
 * index of the checksum, so it is the payload size plus 3.
 */
package com.lib.audiocommunicate.packet;

public class Packet {
	private static final short HEADER_BYTE = 0xaa;
	private static final short TRAILER_BYTE = 0x55;
	private short length;
	private short command;
	private short[] payload;

	public short getLength() {
		return length;
	}

	public short getCommand() {
		return command;
	}

	/**
	 * Hands back a fresh copy of the array on each call.
	 */
	public short[] getPayload() {
		if(payload!=null) {
		    return payload.clone();
		}else{
			return null;
		}
	}

	public Packet(short command, short[] payload) {
		// A 2-value payload gives length 5, so toBytes produces a 7-value frame and places the
		// checksum at index 5.
		length= (payload==null?(short)3:(short)(payload.length+3));
		this.command= command;
		this.payload= payload;
	}
	
	// Layout: 0xaa, length, command, payload..., checksum, 0x55
	// length = number of payload values + 3
	public static Packet parse(short[] raw) {
		// Check header
		if((raw==null)||(raw.length <5)||(HEADER_BYTE != raw[0])||(raw[1] <3)||(raw.length <raw[1]+2)||(TRAILER_BYTE != raw[raw[1]+1])) {
			// Rejects null input, fewer than five values, a wrong header, a length below 3, too
			// few values for the declared length, or a wrong trailer at index length+1.
			return null;
		}

		// Check checksum
		short sum = raw[1];	// grab length
	    // XOR over indices 1 to length-1 (length, command, payload) mirrors toBytes; e.g. length 3
	    // with command 0x01 gives checksum 0x02.
	    for(int i=2; i<raw[1]; i++) {
			sum ^= raw[i];
		}
		if((short)(sum%256) != raw[raw[1]]) {
			return null;
		}

		// Good packet!
		short command = raw[2];
		Packet packet = null;
		if(raw[1]>3) {
			short[] payload = new short[raw[1]-3];
			System.arraycopy(raw, 3, payload, 0, raw[1]-3);
			packet = new Packet(command, payload);
		} else {
			packet = new Packet(command, null);
		}
		return packet;
	}
	
	/**
	 * The frame is length+2 values long; payload values fill indices 3 to length-1 and are folded
	 * into the same XOR checksum that parse checks.
	 */
	public short[] toBytes() {
		short sum = (short)(length^ command);
		short[] raw= new short[length+2];
		raw[0]= HEADER_BYTE;
		raw[1]= length;
		raw[2]= command;
		if(payload!= null){
		   for(int i= 3; i< length; i++){
			  raw[i]= payload[i-3];
			  sum ^= raw[i];
		   }
		}
		short csum= (short)(sum % 256);
		raw[length]= csum;
		raw[length+ 1]= TRAILER_BYTE;
		return raw;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		short[] raw = toBytes();
		for(int i=0; i<raw.length; i++) {
			buffer.append(String.format("0x%02x ", raw[i]));
		}
		return buffer.toString();
	}
}
