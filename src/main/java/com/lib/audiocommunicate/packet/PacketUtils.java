/*
 * Builds and reads frames through Packet. Each build method wraps a command code and an optional
 * payload and returns the framed shorts. payloadToHex and parseMeasurement parse a frame, require
 * one specific command, and decode its payload. compareResults logs two arrays in hex and reports
 * whether they match.
 */
package com.lib.audiocommunicate.packet;

import android.util.Log;

public class PacketUtils {
	public static final String ZERO_DATA_HEX= "00000000000000000000000000000000";

	static public String payloadToHex(short[] raw) {
        // Validate we have a good packet
        Packet packet= Packet.parse(raw);
        // Only command 129 (0x81, the code buildData uses) with a payload passes; anything else
        // yields null.
        if ((packet==null) || (packet.getCommand()!=129) || (packet.getPayload()==null)){
            return null;
        }
        // Get data from the packet
        short[] data= packet.getPayload();
        StringBuilder sb= new StringBuilder();
        // Convert packet data to hexadecimal format string
        for(int i=0; i<data.length; i++) {
            // Each value becomes at least two lowercase hex digits, e.g. 10 becomes 0a.
            sb.append(String.format("%02x", data[i]));
        }
        return sb.toString();
    }

	/**
	 * Returns 0 when both arrays format to the same hex text, ignoring case, and -1 otherwise;
	 * both are logged at debug level first.
	 */
	public static int compareResults(short[] resultOne, short[] resultTwo){
        StringBuffer buffer = new StringBuffer();
        String resultOneStr;
        String resultTwoStr;
        
        for(int i=0; i<resultOne.length; i++)
            buffer.append(String.format("0x%02X ", resultOne[i]));
        
        Log.d("", "trace--result111---" + buffer.toString());
        StringBuffer bufferTwo = new StringBuffer();
        for(int i=0; i<resultTwo.length; i++)
            bufferTwo.append(String.format("0x%02X ", resultTwo[i]));
        Log.d("", "trace--result222---" + bufferTwo.toString());
        
        resultOneStr = buffer.toString().replace(" ", "");
        resultTwoStr = bufferTwo.toString().replace(" ", "");
        
        if(resultOneStr.equalsIgnoreCase(resultTwoStr)) 
           return 0;
        else
           return -1;
    }

	/**
	 * Needs command 131 (0x83) and at least six payload values; e.g. payload 2, 1, 44, 3, 0, 10
	 * gives 200, 300, 300, 10.
	 */
	public static int[] parseMeasurement(short[] raw) {
		Packet packet= Packet.parse(raw);
		if((packet==null)||(packet.getCommand() != 131)){
			return null;
		}

		short[] payload= packet.getPayload();
		if((payload==null)||(payload.length<6)){
			return null;
		}

		int[] data= new int[4];

		data[0]=payload[0] *100;
		// The two values combine high then low: 1 and 44 give 1*256+44 = 300.
		data[1]=payload[1]*256+payload[2];

		data[2]=payload[3]*100;
		data[3]=payload[4]*256+payload[5];

		return data;
	}
	
	public  static final short[] buildQuery(){
		return new Packet((short)0x01, null).toBytes();
	}
	
	public static final short[] buildData(short[] data){
		return new Packet((short)0x81, data).toBytes();
	}
	
	public static final short[] buildPing() {
		return new Packet((short)0x04, null).toBytes();
	}
	
	public static final short[] buildReset() {
		return new Packet((short)0xff, null).toBytes();
	}
	
	public static final short[] buildAck(short[] data) {
		return new Packet((short)0xc1, data).toBytes();
	}
	
	/**
	 * Each frequency is sent divided by 100 and truncated, e.g. 19550 becomes 195.
	 */
	public static final short[] buildPair(int firstFrequency, int secondFrequency) {
		short[] payload= new short[2];
		payload[0]=(short)(firstFrequency/100);
		payload[1]=(short)(secondFrequency/100);
		return new Packet((short)0x03, payload).toBytes();
	}
}
