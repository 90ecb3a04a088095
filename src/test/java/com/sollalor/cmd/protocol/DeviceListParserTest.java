/*
 * Feeds one hand-built device list reply to AVMGetDeviceList and checks what it keeps: the host
 * fields, each device's address, and per-device values that depend on a missing attribute or on
 * where an element sits in the reply.
 */
package com.sollalor.cmd.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sollalor.cmddata.protocol.def.DeviceInfo;
import com.sollalor.cmddata.protocol.def.DeviceStatusEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list reply as the saved-device path reads it (CmdCtrl.GetDeviceList). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListParserTest {

    @Test
    public void devicesTakeAddressFromUrlAndServiceVersionParsedBeforeThem() {
        AVMGetDeviceList list = new AVMGetDeviceList();
        // Set before parsing, because each device's IP and port are expected to come from this
        // URL, with the port kept as the string 49152.
        list.setURL("http://127.0.0.1:49152/devicelist.xml");
        list.parseHTTPResponse("<?xml version=\"1.0\"?><homefree><version>1.0.0</version>"
                + "<hostid>H1</hostid><device id=\"3\" name=\"early\" status=\"1\"><sourcetype id=\"2\" status=\"0\"/></device>"
                + "<serviceversion>2.0.0</serviceversion>"
                + "<device id=\"4\" name=\"late\"><sourcetype id=\"1\" status=\"2\" nextgen=\"1\"/><other><x/></other></device>"
                + "</homefree>");

        assertEquals("1.0.0", list.getVersion());
        assertEquals("H1", list.getHostID());
        assertEquals(2, list.getDeviceListCount());
        DeviceInfo early = list.getDeviceInfoByID(3);
        assertEquals("127.0.0.1", early.getIP());
        assertEquals("49152", early.getPort());
        // The serviceversion element comes after device 3 and before device 4, so only device 4 is
        // expected to carry 2.0.0.
        assertNull(early.getServiceVersion());
        assertEquals(DeviceStatusEnum.Streaming, early.getStatus());
        // Device 3's sourcetype has no nextgen attribute, which is expected to read as -1.
        assertEquals(-1, early.getSourceTypeByIndex(0).getNextgen());
        DeviceInfo late = list.getDeviceInfoByID(4);
        assertEquals("2.0.0", late.getServiceVersion());
        // Device 4 has no status attribute and is expected to read as Idle.
        assertEquals(DeviceStatusEnum.Idle, late.getStatus());
        // The unknown other element inside device 4 adds no source type.
        assertEquals(1, late.getSourceTypeSize());
        assertEquals(SourceTypeStatusEnum.instance(2), late.getSourceTypeByID(1).getStatus());
    }
}
