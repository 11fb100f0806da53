/*
 * Checks the two database helpers obtained through getInstance on the test application. Log rows
 * read back in insertion order with their fields and a time stamped on insert in the form
 * yyyy-MM-dd HH:mm:ss. Device rows are stored once per id, found by id and removed by id.
 */
package com.mimeren.qmjkcloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimeren.qmjkcloud.entity.Record;
import com.mimeren.qmjkcloud.entity.ReportInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void userLogAddReadBackAndClear() {
        UserLogDbHelper db = UserLogDbHelper.getInstance(ctx);
        ReportInfo ok = new ReportInfo();
        ok.setUserId("u1");
        ok.setMethodName("login.do");
        ok.setResultCode(1);
        db.addLog(ok);
        ReportInfo err = new ReportInfo();
        err.setUserId("u1");
        err.setMethodName("calculateHRBreath.do");
        err.setResultCode(2);
        err.setResultReason("timeout");
        db.addLog(err);

        List<ReportInfo> logs = db.getAllLogs();
        assertEquals(2, logs.size());
        assertEquals("login.do", logs.get(0).getMethodName());
        assertEquals(1, logs.get(0).getResultCode());
        // A reason that was never set reads back as null.
        assertNull(logs.get(0).getResultReason());
        assertEquals("u1", logs.get(1).getUserId());
        assertEquals(2, logs.get(1).getResultCode());
        assertEquals("timeout", logs.get(1).getResultReason());
        // addLog stamps the time itself
        assertTrue(logs.get(1).getCreateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        db.clearTable();
        assertTrue(db.getAllLogs().isEmpty());
    }

    @Test
    public void deviceAddWithoutDuplicateContainsAndRemove() {
        DeviceDbHelper db = DeviceDbHelper.getInstance(ctx);
        db.addDevice(4, "SN-0001");
        // Adding the same id a second time adds no row, so three calls leave two devices.
        db.addDevice(4, "SN-0001");
        db.addDevice(1, "AA:BB:CC:DD:EE:FF");

        List<Record> all = db.getAllDevices();
        assertEquals(2, all.size());
        // Rows come back in the order they were added.
        assertEquals("SN-0001", all.get(0).getDeviceId());
        assertTrue(db.containsDevice("AA:BB:CC:DD:EE:FF"));
        assertFalse(db.containsDevice("SN-0002"));

        // Removal matches that id only; the other device stays.
        db.removeDevice("SN-0001");
        assertFalse(db.containsDevice("SN-0001"));
        assertTrue(db.containsDevice("AA:BB:CC:DD:EE:FF"));
    }
}
