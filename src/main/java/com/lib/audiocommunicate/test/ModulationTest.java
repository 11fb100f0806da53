/*
 * Calls SineGenerator.generate to fill two 441000-value arrays, passing 1024 for one and 9600 for
 * the other, each with 44100; nothing is asserted.
 */
package com.lib.audiocommunicate.test;

import com.lib.audiocommunicate.SineGenerator;

import junit.framework.TestCase;

public class ModulationTest extends TestCase {
	public void testModulation() {
		
		SineGenerator oscarrier = new SineGenerator();
		short[] modulator = new short[441000];				
		short[] carrier = new short[441000];
		
		oscarrier.generate(modulator, 0, modulator.length, 1024, 44100);
		oscarrier.generate(carrier, 0, carrier.length, 9600, 44100);

	}
}
