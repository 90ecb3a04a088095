package com.sollalor.utility;

import static org.junit.Assert.assertEquals;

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
}
