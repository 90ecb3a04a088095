/*
 * Drives CmdCtrl against the stub run by the AppRun.Device rule, whose HTTP port goes to CmdCtrl
 * at construction. Answers arrive through IPstHomeFreeDataReceiveListener callbacks. Answers
 * stores each one in a field that starts null, and the tests poll AppRun.runUntil until every
 * awaited field is set. Only then do they assert on the decoded values.
 */
package com.sollalor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollalor.AppRun;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CmdCtrl's device queries with no screen, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueryTest {

    @Rule
    public AppRun.Device device = new AppRun.Device();

    /** Keeps what each callback delivered. */
    static class Answers implements IPstHomeFreeDataReceiveListener {
        List<PstHomeFreeDataDef.EncodeProfilelist> profiles;
        PstHomeFreeDataDef.ParentalSetting parental;
        /**
         * A Boolean rather than a boolean, so that null means not answered yet and can be told
         * apart from false.
         */
        Boolean unlocked;
        List<PstHomeFreeDataDef.DeviceInterface> interfaces;

        /**
         * The callbacks for queries these tests never send are left empty.
         */
        public void onReceiveChannelListEntryData(List<PstHomeFreeDataDef.ChannelListEntry> list) {}
        public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> list) {}
        public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> list) {}
        public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> list) {}
        public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> list) {}
        public void onReceiveEncodeProfilelistData(List<PstHomeFreeDataDef.EncodeProfilelist> list) { profiles = list; }
        public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting setting) { parental = setting; }
        public void onReceiveCheckParentalControlResult(boolean isUnlock) { unlocked = isUnlock; }
        public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> list) {}
        public void onReceiveAudioMode(AudioModeEnum mode) {}
        public void onReceiveAvailableAudioMode(List<AudioModeEnum> list) {}
        public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> list) { interfaces = list; }
    }

    /**
     * A fresh CmdCtrl for each use, aimed at the loopback port the stub bound when it started.
     */
    private CmdCtrl cmd() {
        return new CmdCtrl("127.0.0.1", String.valueOf(device.stub.httpPort()));
    }

    @Test
    public void queriesReturnTheDevicesAnswers() {
        Answers answers = new Answers();
        CmdCtrl cmd = cmd();
        // All four queries go out before any wait, so the answers may come in any order; the
        // single poll below waits up to 5000 ms for all of them.
        cmd.GetEncodeProfileList(answers);
        cmd.GetParentalSetting(SourceIDEnum.DVB_T, answers);
        cmd.CheckParentalControl("1234", answers);
        cmd.GetDeviceInterfaceList(answers);
        assertTrue(AppRun.runUntil(() -> answers.profiles != null && answers.parental != null
                && answers.unlocked != null && answers.interfaces != null, 5000));

        assertEquals(3, answers.profiles.size());
        assertEquals(1, answers.profiles.get(0).m_nProfileID);
        assertEquals("Low", answers.profiles.get(0).m_strProfileDescription);
        assertEquals(0, answers.profiles.get(2).m_nIsAudioOnly);
        assertEquals(0, answers.parental.m_nRating);
        // The stub answers result 0 when the password equals its data file's host password and 1
        // otherwise; 0 is expected to reach the listener as true.
        assertTrue(answers.unlocked);
        assertEquals(2, answers.interfaces.size());
        assertEquals("127.0.0.1", answers.interfaces.get(0).m_strIP);
        assertEquals("eth0", answers.interfaces.get(1).m_strName);
    }

    @Test
    public void wrongParentalPasswordStaysLocked() {
        Answers answers = new Answers();
        cmd().CheckParentalControl("0000", answers);
        assertTrue(AppRun.runUntil(() -> answers.unlocked != null, 5000));
        // A non-matching password gets result 1 from the stub, which is expected to arrive as
        // false.
        assertFalse(answers.unlocked);
    }
}
