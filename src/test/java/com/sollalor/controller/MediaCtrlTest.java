/*
 * Checks that MediaCtrl steps up and down in list order from a channel tuned by number, wraps past
 * either end, and refuses to move once the list is empty.
 */
package com.sollalor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MediaCtrl's channel list: the next and previous channels of the current one. */
@RunWith(RobolectricTestRunner.class)
public class MediaCtrlTest {

    @Test
    public void upAndDownByStringMoveFromTheCurrentChannel() {
        MediaCtrl media = new MediaCtrl();
        media.AddChannelList("1");
        media.AddChannelList("2");
        media.AddChannelList("3");
        // Nothing tuned yet: the first entry.
        assertEquals("1", media.GetNextChannel());
        assertEquals("1", media.GetPreChannel());

        media.changeChannelByInputStringNumber("2");
        media.changeChannelUpByString();
        // Up from 2 tunes 3, the last entry, so the next channel wraps round to 1.
        assertEquals("3 was tuned", "1", media.GetNextChannel());
        media.changeChannelDownByString();
        assertEquals("2 was tuned", "3", media.GetNextChannel());

        media.RemoveAllChannelList();
        // With the list emptied, both moves return false.
        assertFalse(media.changeChannelUpByString());
        assertFalse(media.changeChannelDownByString());
    }
}
