package com.sollalor.averhomefree;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.contentprovider.DeviceListViewCursorAdapter;
import com.sollalor.controller.CmdCtrl;
import com.sollalor.define.KRSPreferenceKeyDef;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPSTPlayerEventListener;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KRSDevSearch;
import com.sollalor.utility.AVerHomeFreeSetting;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements IPSTPlayerEventListener {
    /**
     * Shared by all instances and cleared at the start of every search.
     */
    public static ArrayList<String> m_SearchIPList = new ArrayList<String>();
    private static DeviceListViewCursorAdapter m_DeviceListViewCursorAdapter = null;
    public static int m_nCurrentPreviewWidth = 0;
    public static int m_nCurrentPreviewHeight = 0;

    private CmdCtrl m_CmdCtrl;

    public View m_MediumViewPage;
    private KRSDevSearch m_FindDevCtrl = null;
    private final AVerHomeFreeSetting m_SettingConfigMgr = new AVerHomeFreeSetting();
    private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();
    private ProgressDialog m_ChangeStatusDialog;

    private boolean m_bIsHomefreeAvaliable = false;
    private int m_nScreenSizeState = 0;
    public SurfaceView mVideoView;
    private boolean m_bIsEnterDirect = false;
    private boolean m_bIsSearching = false;
    private final DevFindResultListener m_listener = new DevFindResultListener();

    private ImageButton m_btnRetry;

    protected DeviceListObserver deviceObserver;
    class DeviceListObserver extends ContentObserver {
        public DeviceListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange){
            getLoaderManager().restartLoader(0, null, mGroupMetadataLoaderListener);
        }
    }
    private final LoaderManager.LoaderCallbacks<Cursor> mGroupMetadataLoaderListener;


    /**
     * Does nothing until m_MediumViewPage exists. A label is enabled or disabled only when its
     * button is found in the layout.
     */
    public void ChangeMainPannelBtn4CtrlStatus(boolean bIsEnable)
    {
        if(null != m_MediumViewPage)
        {
               ImageButton btnSourceSel = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn01_IB);
               TextView tvSourceSel = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn01_TV);
               ImageButton btnChannelList = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn02_IB);
               TextView tvChannelList = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn02);
               ImageButton btnInputChannel = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn03_IB);
               TextView tvInputChannel = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn03_TV);
               ImageButton btnLoopback = (ImageButton)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn06_IB);
               TextView tvLoopback = (TextView)m_MediumViewPage.findViewById(R.id.preview_bg_panelbtn06_TV);

               if(null != btnSourceSel)
               {
                   btnSourceSel.setEnabled(bIsEnable);
                   tvSourceSel.setEnabled(bIsEnable);
               }

               if(null !=  btnChannelList)
               {
                   btnChannelList.setEnabled(bIsEnable);
                   tvChannelList.setEnabled(bIsEnable);
               }

               if(null !=  btnInputChannel)
               {
                   btnInputChannel.setEnabled(bIsEnable);
                   tvInputChannel.setEnabled(bIsEnable);
               }

                // Program info only for digital sources
               if(!IsSignalDigtal(SourceIDEnum.instance(GetCurSourceType())))
               {
                   SetProgramInfoState(false);
               }
               else
               {
                   SetProgramInfoState(true);
               }

               if(null !=  btnLoopback)
               {
                   btnLoopback.setEnabled(bIsEnable);
                   tvLoopback.setEnabled(bIsEnable);
               }

        }

    }

    public void ChangeToNetworkNotAvaliablePage() {
        // The dialog is dismissed and dropped before the layout is replaced.
        if (null != m_ChangeStatusDialog) {
            m_ChangeStatusDialog.dismiss();
            m_ChangeStatusDialog = null;
        }
        // The search counts as finished once this page is shown.
        m_bIsSearching = false;
        HomefreeMainPaenlButton hb = new HomefreeMainPaenlButton();
        setContentView(R.layout.error_message_layout);
        m_btnRetry = (ImageButton) findViewById(R.id.reloadButton);
        m_btnRetry.setOnClickListener(hb);
    }

    /**
     * Clears previous results and starts a new device search with a fresh or reused searcher.
     */
    private void resetAndStartSearch() {
        KRSLog.getInstance().i("MainActivity-Main-Controller", "resetAndStartSearch");
        m_bIsEnterDirect = false;
        if (null == m_FindDevCtrl) {
            m_FindDevCtrl = new KRSDevSearch(this, m_listener);
        }
        try {
            m_SearchIPList.clear();
            // Both provider tables and the IP list are emptied before searching, so the list holds
            // only devices found from now on.
            int nDeletedInfo = getContentResolver().delete(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), null, null);
            int nDeletedList = getContentResolver().delete(Uri.parse("content://com.sollalor.contentprovider/DEVICELIST"), null, null);
            KRSLog.getInstance().i("MainActivity-Main-Controller", "delete device result a=" + nDeletedInfo + " b=" + nDeletedList);
            // Reset so that a device seen in an earlier search does not count for this one.
            m_bIsHomefreeAvaliable = false;
            StartSearch();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the search. The device list opens only if a device was seen; otherwise the no-device
     * page is shown.
     */
    private void stopSearchAndProcess() {
        KRSLog.getInstance().i("MainActivity-Main-Controller", "stopSearchAndProcess");
        try {
            StopSearch();
            if (m_bIsHomefreeAvaliable) {
                KRSLog.getInstance().i("MainActivity-Main-Controller", "m_bIsHomefreeAvaliable is true!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " enterLastDeviceDirect()");
                        ChangeToDeviceListPage();
                    }
                }, 1000);
            } else {
                KRSLog.getInstance().i("MainActivity-Main-Controller", "m_bIsHomefreeAvaliable is false!");
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " ChangeToNoDeviceAvailablePage");
                m_bIsSearching = false;
                ChangeToNoDeviceAvailablePage();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean bIsLastDeviceExist() {
        // The order of the args must follow the placeholders in lastdeviceString. Both status
        // columns are matched against "0".
        String[] args = {GetCurIP(), GetCurHostVersion(), GetCurHostID(), String.valueOf(GetCurDevID()), "0",
                GetCurPort(), String.valueOf(GetCurSourceType()), "0"};
        String lastdeviceString = "(ip=? AND version=? AND hostid=? AND deviceid=? AND devicestatus=? AND deviceport=? AND sourcetypeid=? AND sourcetypestatus=?);";
        Cursor mLastDeviceCursor = getApplicationContext().getContentResolver().query(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), null, lastdeviceString, args, null);
        int nQueryResult = mLastDeviceCursor.getCount();
        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mLastDeviceCursor size=" + nQueryResult);
        mLastDeviceCursor.close();
        KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mLastDeviceCursor.close()");
        // Exactly one matching row is required. No row or duplicate rows both count as "no last
        // device", and the caller then shows the device list.
        return nQueryResult == 1;
    }

    /**
     * Opens the main panel for the remembered device when it is still listed and its version is
     * accepted. Otherwise it shows the device list.
     */
    public void enterLastDeviceDirect() {
        if (bIsLastDeviceExist()) {
            String devSelectionString = "(hostid=? AND version=? AND devicename=? AND ip=? AND deviceid=?)";
            String[] dev_args = {GetCurHostID(), GetCurHostVersion(), GetCurDevName(), GetCurIP(),
                    String.valueOf(GetCurDevID())};
            Cursor mCurDeviceInfoCursor = getApplicationContext().getContentResolver().query(Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO"), null, devSelectionString, dev_args, null);
            if (null != mCurDeviceInfoCursor) {
                mCurDeviceInfoCursor.moveToFirst();
            }
            int nCount = mCurDeviceInfoCursor.getCount();
            List<PstHomeFreeDataDef.SourceListEntry> info = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
            // One SourceListEntry is built per matching row, walking the cursor from its first
            // row.
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                String sSourceTypeID = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("sourcetypeid"));
                String sSourceTypeStatus = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("sourcetypestatus"));
                String sSourceTypeNextgen = mCurDeviceInfoCursor.getString(mCurDeviceInfoCursor.getColumnIndex("nextgen"));
                // Each column must hold a decimal integer, because Integer.parseInt throws on
                // anything else.
                int nSourceTypeID = Integer.parseInt(sSourceTypeID);
                int nSourceTypeStatus = Integer.parseInt(sSourceTypeStatus);
                SourceIDEnum SourceID = SourceIDEnum.instance(nSourceTypeID);
                SourceTypeStatusEnum SourceStatus = SourceTypeStatusEnum.instance(nSourceTypeStatus);
                int nextgen = Integer.parseInt(sSourceTypeNextgen);
                PstHomeFreeDataDef.SourceListEntry data = dataDef.new SourceListEntry(SourceID, SourceStatus, nextgen);
                info.add(data);
                mCurDeviceInfoCursor.moveToNext();
            }

            // Enter directly only if the host shares the major version and is not older than supported
            int nDeviceVerion = versionToInt(getResources().getString(R.string.support_api_version));
            int nHostVerion = versionToInt(GetCurHostVersion());
            // Only the leading digits of each version must match, and the host must not be older.
            // For example, 123 and 125 both give 12, and 123 <= 125, so the main panel opens
            // directly; a host at 131 gives 13 and falls back to the device list.
            int nDeviceFront2Code = nDeviceVerion / 10;
            int nHostFront2Code = nHostVerion / 10;
            // The cursor is closed on both branches before the layout changes.
            if (nDeviceFront2Code == nHostFront2Code && nDeviceVerion <= nHostVerion) {
                SetSourceTypeAvailableList(info);
                mCurDeviceInfoCursor.close();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mCurDeviceInfoCursor.close()");
                EnterTheMainPannel();
            } else {
                mCurDeviceInfoCursor.close();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mCurDeviceInfoCursor.close()");
                ChangeToDeviceListPage();
            }
        } else {
            ChangeToDeviceListPage();
        }
    }

    public void jumpToMainLayout() {
        // Dropping the old searcher makes resetAndStartSearch build a new KRSDevSearch.
        m_FindDevCtrl = null;
        resetAndStartSearch();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + " stopSearchAndProcess()");
                stopSearchAndProcess();
            }
        }, 10000);
    }

    /**
     * Type 1 gives a 4:3 box fitted to the screen height, type 2 a 16:9 box fitted to the width,
     * and any other value the full screen. The chosen size is also stored in the static preview
     * fields.
     */
    public void SetScreenSizeByType(int nType) {
        if (1 == nType) {
            m_nScreenSizeState = 1;
            ((ImageButton) m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizereg);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            // The height is divided before multiplying, so the remainder is dropped first. A
            // height of 1080 gives 360 * 4 = 1440, and 1000 gives 333 * 4 = 1332 rather than 1333.
            int width_ration = ((height / 3) * 4);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width_ration, height);
            params.gravity = Gravity.CENTER;
            mVideoView.setLayoutParams(params);
            // These static fields keep the last applied preview size for all instances.
            m_nCurrentPreviewWidth = width_ration;
            m_nCurrentPreviewHeight = height;
        } else if (2 == nType) {
            m_nScreenSizeState = 2;
            ((ImageButton) m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_sizefull);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // A 16:9 box fitted to the screen width: 1920 gives 1080, 1280 gives 720.
            int height_ration = ((width * 9) / 16);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height_ration);
            params.gravity = Gravity.CENTER;
            mVideoView.setLayoutParams(params);
            m_nCurrentPreviewWidth = width;
            m_nCurrentPreviewHeight = height_ration;
        } else {
            m_nScreenSizeState = 0;
            ((ImageButton) m_MediumViewPage.findViewById(R.id.review_icon_sizefull_IB)).setImageResource(R.drawable.selector_preview_icon_size43);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            int height = size.y;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;

            mVideoView.setLayoutParams(params);

            m_nCurrentPreviewWidth = width;
            m_nCurrentPreviewHeight = height;
        }

    }

    /**
     * Requests the device list through the existing CmdCtrl. If none exists, one is created from
     * the URL's host and port. A malformed URL only prints the stack trace.
     */
    public void GetDeviceList(String url, IPstHomeFreeDataReceiveListener listener) {
        // The first URL's host and port fix m_CmdCtrl. Later calls reuse it whatever host their
        // URL names.
        if (null != m_CmdCtrl) {
            m_CmdCtrl.GetDeviceList(url, listener);
        }
        else {
            try {
                URL m_url = new URL(url);
                String strIP = m_url.getHost();
                // URL.getPort returns -1 when the URL gives no port, so "-1" is passed on.
                String strPort = String.valueOf(m_url.getPort());
                m_CmdCtrl = new CmdCtrl(strIP, strPort);
                m_CmdCtrl.GetDeviceList(url, listener);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the device from the given list row together with the current playback settings in one
     * call.
     */
    private void saveCurrentSetting(View view) {
        String strChannleID = GetCurChannelID();
        String strProfileID = String.valueOf(GetCurProfileID());
        int nAudioMode = GetCurAudioModeByPreference();
        int nAudioMixweMode = GetCurAudioMixerMode();
        int nSubTitleMode = GetCurSubTitleMode();
        int nLanguageID = GetCurLanguageID();
        int nSupportHLSMode = GetSupportHLSMode();
        int nScreenType = GetScreenSizeType();
        int nVol = GetVolumeLength();

        // An empty channel ID falls back to "1", and that value is also written back to the
        // preferences.
        if ("".equals(strChannleID)) {
            strChannleID = "1";
            if (null != m_SettingConfigMgr) {
                m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ChannelID", "1", getApplicationContext());
            }
        }

        if ("".equals(strProfileID)) {
            strProfileID = "1";
            if (null != m_SettingConfigMgr) {
                m_SettingConfigMgr.SetPreferenceStringValue("AVerHomeFree_ProfileID", "1", getApplicationContext());
            }
        }

        KRSPreferenceKeyDef dataDef = new KRSPreferenceKeyDef();
        // The view must be a row of the device list adapter, and the adapter must already be set,
        // since every device field is read from that row's holder.
        KRSPreferenceKeyDef.PreferenceData data = dataDef.new PreferenceData(m_DeviceListViewCursorAdapter.getViewHolder(view).get_version(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_hostid(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_IP(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_Port(),
                                                Build.SERIAL,
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicename(),
                                                strChannleID,
                                                strProfileID,
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_deviceid(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_devicestatus(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypeid(),
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_sourcetypestatus(),
                                                nAudioMode,
                                                nAudioMixweMode,
                                                nSubTitleMode,
                                                nLanguageID,
                                                m_DeviceListViewCursorAdapter.getViewHolder(view).get_serviceversion(),
                                                nSupportHLSMode,
                                                nVol,
                                                nScreenType);

        m_SettingConfigMgr.SaveAllPreferenceSettings(data, getApplicationContext());

    }

    /**
     * Shows the device list, feeds it from loader 0, and watches DEVICEINFO for changes.
     */
    public void ChangeToDeviceListPage() {
        m_bIsSearching = false;

        setContentView(R.layout.device_listview);
        HomefreeMainPaenlButton hb = new HomefreeMainPaenlButton();

        ImageButton buttonReload = (ImageButton) findViewById(R.id.device_list_component_icon_reload_normal_IB);

        if (null != buttonReload)
            buttonReload.setOnClickListener(hb);

        deviceObserver = new DeviceListObserver( new Handler() );

        // Register Custom Observer
        Uri uri = Uri.parse("content://com.sollalor.contentprovider/DEVICEINFO");
        // Passing true also reports changes to URIs below DEVICEINFO. Each report restarts loader
        // 0 through onChange.
        getContentResolver().registerContentObserver(uri, true, deviceObserver);
        getLoaderManager().initLoader(0, null, mGroupMetadataLoaderListener);

        // After 1.5 seconds, an empty DEVICELIST table replaces this page with the no-device page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri m_DataUri = Uri.parse("content://com.sollalor.contentprovider/DEVICELIST");
                // The only column is the row count, read as an int from column 0.
                Cursor mCursor =  getContentResolver().query(m_DataUri, new String[]{"count(*) AS count"}, null, null, null );
                mCursor.moveToFirst();
                int count = mCursor.getInt(0);
                mCursor.close();
                KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber()+" count="+count);
                if(count==0)
                {
                    KRSLog.getInstance().i("AAAA", "L:" + Thread.currentThread().getStackTrace()[2].getLineNumber()+" ChangeToNoDeviceAvailablePage()");
                    ChangeToNoDeviceAvailablePage();
                }
            }
        }, 1500);

    }

}
