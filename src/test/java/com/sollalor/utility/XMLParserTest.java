/*
 * Points XMLParser's parsers at the stub's HTTP port, then reads back through the app's content
 * provider what they stored. column joins one column of a table into a single string, so a whole
 * table is checked in one assertion. Two tests restart the stub with edited data first: one blanks
 * the service version, and the other adds a second tuner and tunes it through /stream.
 */
package com.sollalor.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import com.sollalor.AppRun;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** XMLParser's DOM parsers, which store the device's replies through the content provider. */
@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /**
     * Joins the rows in the given sort order with single spaces; a null cell appends as the word
     * null, as in "null 1".
     */
    static String column(String table, String column, String order) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.sollalor.contentprovider/" + table), null, null, null, order)) {
            StringBuilder values = new StringBuilder();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                values.append(values.length() == 0 ? "" : " ").append(cursor.getString(cursor.getColumnIndex(column)));
            }
            return values.toString();
        }
    }

    @Test
    public void encodeProfilesAreStored() {
        new XMLParser().getEncodeProfileList_parser("http://127.0.0.1:" + device.stub.httpPort() + "/getEncodeProfileList",
                RuntimeEnvironment.getApplication());

        assertEquals("Low Medium High", column("ENOCDEPROFILELIST", "name", "id"));
        assertEquals("240 480 720", column("ENOCDEPROFILELIST", "hight", "id"));
    }

    @Test
    public void aDeviceListWithAnEmptyServiceVersionIsStored() throws Exception {
        // The serviceversion attribute of the stub's data is emptied before the parser runs.
        device.restartWithData(data -> data.replace("serviceversion=\"1.0.0\"", "serviceversion=\"\""));
        new XMLParser().devinfoparser("http://127.0.0.1:" + device.stub.httpPort() + "/devicelist.xml",
                RuntimeEnvironment.getApplication());

        assertTrue(AppRun.runUntil(() -> !column("DEVICELIST", "devicename", null).isEmpty(), 5000));
        assertEquals("65536 1", column("DEVICEINFO", "sourcetypeid", "_id"));
    }

    @Test
    public void eachDeviceOfAStatusReplyIsStoredWithItsOwnStream() throws Exception {
        // Adds device 1 with one source offering audio modes 2 and 1, and one program with channel
        // id 5.
        device.restartWithData(data -> data.replace("</stubdevice>", "  <device id=\"1\" name=\"Second Tuner\" signalquality=\"90\">"
                + "<source id=\"1\" status=\"0\" audiomodes=\"2 1\"><program id=\"5\" serviceid=\"0\" encrypt=\"0\" type=\"1\" encoding=\"0\" name=\"Analog 5\"/>"
                + "</source></device>\n</stubdevice>"));
        // The path is profile 2, device 1, source 1, channel 5, client ID other; mode 1 is among
        // the source's modes, so the stub keeps it.
        device.request("/stream?path=2/1/1/5/other&mode=1");
        new XMLParser().getStatus_parser("http://127.0.0.1:" + device.stub.httpPort() + "/getStatus",
                RuntimeEnvironment.getApplication());

        assertTrue(AppRun.runUntil(() -> column("GETSTATUS", "deviceid", "deviceid").equals("0 1"), 5000));
        // Device 0 is not the tuned device, so the stub sends only its status 0 and every other
        // column of its row stays null.
        assertEquals("null 1", column("GETSTATUS", "sourceid", "deviceid"));
        assertEquals("null 5", column("GETSTATUS", "channelid", "deviceid"));
        assertEquals("null 2", column("GETSTATUS", "profileid", "deviceid"));
        assertEquals("null 90", column("GETSTATUS", "signalquality", "deviceid"));
        // The stored audio mode is the 1 set through /stream, not the source's default of 2.
        assertEquals("null 1", column("GETSTATUS", "audiomode", "deviceid"));
    }
}
