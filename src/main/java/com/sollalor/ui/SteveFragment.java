/*
 * Test screen that asks the main activity for the channel list of the DVB_T source with a fixed
 * request string and shows the channel titles in a plain list. Tapping a row stores the row
 * position as the channel ID and returns to the preview. Only the channel list callback does any
 * work; the other callbacks of the listener are left empty. The activity reference comes from
 * onAttach and is used both for the request and in the click handler.
 */
package com.sollalor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;

import java.util.List;

public class SteveFragment extends KRSBaseFragment {
    private static final String TAG = "SteveFragment";
    private View m_View = null;
    private ListView m_listView;
    private MainActivity m_ctx = null;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KRSLog.getInstance().i(TAG, "onTouch");
        return true;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // m_ctx is set here, before onCreateView needs it for the request.
        m_ctx = (MainActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Index 0, the DVB_T source and the fixed string are passed unchanged; the anonymous
        // listener below receives the reply.
        m_ctx.GetCurChannellistInfo(0, SourceIDEnum.DVB_T, "1390353302", new IPstHomeFreeDataReceiveListener() {

            @Override
            public void onReceiveChannelListEntryData(
                    List<PstHomeFreeDataDef.ChannelListEntry> channellist) {
                // One title per entry, in list order, so a row position matches the entry index;
                // an empty list gives an empty adapter.
                int nCount = channellist.size();
                String [] info = new String [nCount];

                for(int nIdx = 0 ; nIdx < nCount ; nIdx++){
                    info[nIdx] = channellist.get(nIdx).m_strChannelTitle;
                }
                ArrayAdapter<String> arayAdptAdapter = new ArrayAdapter<String>(m_ctx, android.R.layout.simple_list_item_1, info);
                // The list view is looked up in m_View, the layout inflated in onCreateView.
                m_listView = (ListView) m_View.findViewById(R.id.test_list);
                m_listView.setAdapter(arayAdptAdapter);
                m_listView.setOnItemClickListener(new MyClick());
            }

            // The remaining callbacks are required by the listener interface and do nothing here.
            @Override
            public void onReceiveAvailableAudioMode(
                    List<AudioModeEnum> AudioModelist) {
                
            }

            @Override
            public void onReceiveAudioMode(AudioModeEnum AudioModel) {
                
            }

            @Override
            public void onReceiveDeviceInterfaceList(
                    List<PstHomeFreeDataDef.DeviceInterface> interfacelist) {
                
            }

            @Override
            public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> AutoDetectlist) {
                
            }

            @Override
            public void onReceiveDeviceStatusData(
                    List<PstHomeFreeDataDef.DeviceStatus> slistResult) {
                
            }

            @Override
            public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> slistResult) {
                
            }

            @Override
            public void onReceiveEncodeProfilelistData(
                    List<PstHomeFreeDataDef.EncodeProfilelist> slistResult) {
                
            }

            @Override
            public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> slistResult) {
                
            }

            @Override
            public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> slistResult) {
                
            }

            @Override
            public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting Setting) {
                
            }

            @Override
            public void onReceiveCheckParentalControlResult( boolean bIsCorrect) {
                
            }
        });
        
        // The inflated layout is kept in m_View so the data callback can find the list view in it.
        m_View = inflater.inflate(R.layout.test_steven_fragment, container, false);
        return m_View;
    }
    
    @Override
    public FragmentEnumType getFragmentEnumType() {
        return FragmentEnumType.StevenTest;
    }
    private class MyClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The position, not a field of the channel entry, becomes the channel ID: tapping the
            // third row sets "2".
            m_ctx.SetChannelID(String.valueOf(position));
            m_ctx.BackToPreviewByFragment();
        }

    }
}
