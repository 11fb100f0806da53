/*
 * Runs the two JUnit3 test classes under Robolectric through a plain TestSuite and requires both
 * to pass.
 */
package com.lib.audiocommunicate.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's two JUnit3 TestCases (main tree) need android.os.Build, so they run here. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTestCasesTest {
    @Test
    public void mainTreeTestCasesPass() {
        TestResult result = new TestResult();
        new TestSuite(DeviceModelTest.class, ModulationTest.class).run(result);
        // The count pins the total number of test methods in the two classes at two.
        assertEquals(2, result.runCount());
        assertTrue(result.wasSuccessful());
    }
}
