/*
 * Shows the source types the main activity reports as available, marks the one in use, and
 * switches to a row the user taps when its status is Available. onCreateView builds the list and
 * records the checked row index. The click listener moves the radio mark by hand and asks the
 * activity to change source. A switch shows a non-cancelable progress dialog that closes when the
 * player fires the hide temporary state callback or when a background timeout ends, whichever
 * comes first; both paths end in dismissProgressDialog on the UI handler's thread.
 */
package com.sollalor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollalor.averhomefree.MainActivity;
import com.sollalor.averhomefree.R;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;
import com.sollalor.define.FragmentEnumType;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPlayerHideTemporaryStateListener;
import com.sollalor.krslog.KRSLog;

import java.util.ArrayList;

public class SourceListFragment extends KRSBaseFragment {

    private static final String TAG = "SourceList::";

    private ListView m_listview = null;
    private MainActivity m_ctx = null;

    /**
     * Row index of the source in use when the view was built; it stays 0 if no entry matches, so
     * row 0 is then treated as the checked one.
     */
    private int m_nChecked;
    private int m_nCurrentDevStatus;
    /**
     * Radio button the click handler last checked; it is null until the first click, when the
     * handler falls back to m_nChecked to find the old mark.
     */
    private RadioButton m_currentChecked;
    private ProgressDialog m_ProgressDialog;
    /**
     * Created on the thread that builds the fragment, so posts from the player listener and from
     * the timeout thread run the dismissal there.
     */
    private Handler mUI_Handler = new Handler();
    /**
     * Handler and thread of the latest timeout; each call to showProgressDialog replaces both.
     */
    private Handler mThreadHandler;
    private HandlerThread mThread;
    private int nDelayTime;
    private long currentSource;
    /**
     * Longest time the processing dialog stays up when the player never calls back.
     */
    private int defaultSignalSwitchDelay = 20000; //milliseconds

    /**
     * Returns true so any touch routed here counts as handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KRSLog.getInstance().i(TAG, "onTouch");
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Dismisses the progress dialog once the player reports that its hide temporary state was triggered.
     */
    private IPlayerHideTemporaryStateListener iPlayerlistener = new IPlayerHideTemporaryStateListener() {

        @Override
        public void OnHideTemporaryStateListener() {
            KRSLog.getInstance().i("IPlayerHideTempStateListener::", "Triggered!!");
            // Posting keeps the dismissal on the UI handler's thread, whatever thread this
            // callback runs on.
            mUI_Handler.post(dismissProgressDialog);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Stops the player callback from reaching this fragment once it stops; the listener is
        // registered again on each switch.
        m_ctx.RemoveToListenHideTemporaryStateNotify(iPlayerlistener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        m_ctx = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.sourcelist, container, false);

        // A copy of the activity's list, so the adapter works on its own snapshot.
        ArrayList<PstHomeFreeDataDef.SourceListEntry> list = new ArrayList<PstHomeFreeDataDef.SourceListEntry>(m_ctx.GetSourceTypeAvailableList());
        TextView textviewCurrentHostDev = (TextView) view.findViewById(R.id.textviewCurrentHostDev);
        textviewCurrentHostDev.setText(m_ctx.GetCurDevName() + "[" + m_ctx.GetCurIP() + "]");
        int nIdx;
        SourceListAdapter adapter = new SourceListAdapter(m_ctx, R.id.textviewSourceTitle,
                list);

        // Finds the row whose source ID equals the current source; with duplicates the last match
        // wins.
        for (nIdx = 0; nIdx < adapter.getCount(); nIdx++) {
            if (adapter.getItem(nIdx).m_SourceID.getValue() == m_ctx
                    .GetCurSourceType())
                m_nChecked = nIdx;
        }

        m_listview = (ListView) view.findViewById(R.id.listviewSourceList);
        m_listview.setAdapter(adapter);
        m_listview.setOnItemClickListener(new MyClick());
        m_nCurrentDevStatus = m_ctx.GetCurDevStatus();
        // Seeded here and read again from the activity on each click before the comparison.
        currentSource = m_ctx.GetCurSourceType();

        return view;
    }

    private class MyClick implements AdapterView.OnItemClickListener {
        AdapterView<?> m_parent;
        View m_view;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Rebuilt on each click from the activity; position is taken to index this list the
            // same way as the adapter's rows.
            ArrayList<PstHomeFreeDataDef.SourceListEntry> list = new ArrayList<PstHomeFreeDataDef.SourceListEntry>(m_ctx.GetSourceTypeAvailableList());
            m_parent = parent;
            m_view = view;
            currentSource = m_ctx.GetCurSourceType();
            KRSLog.getInstance().v("SourceList::OnClick:", "position=" + position);
            KRSLog.getInstance().v(TAG, "clicked on SourceID:" + list.get(position).m_SourceID.getValue());
            KRSLog.getInstance().v(TAG, "currentSource:" + currentSource);
            if (list.get(position) == null) {
                KRSLog.getInstance().e("SourceList::OnClick:", "FXXKED!! no list["+position+"] available.");
            }
            // Tapping the source already in use only moves the radio mark; no switch request or
            // dialog follows.
            if (list.get(position).m_SourceID.getValue() == currentSource) {
                KRSLog.getInstance().v(TAG, "m_nCurrentDevStatus=" + m_nCurrentDevStatus);

                RadioButton currentRB = (RadioButton) view.findViewById(R.id.radiobuttonSource);
                if (m_currentChecked == null) {
                    KRSLog.getInstance().i("SourceList::::MyClick::", "Index is" + String.valueOf(m_nChecked));
                    currentRB.setChecked(true);
                    // Child views count from the first visible row; a checked row scrolled out of
                    // sight is rebuilt by the adapter and needs no unchecking.
                    View checkedRow = parent.getChildAt(m_nChecked - parent.getFirstVisiblePosition());
                    RadioButton Btn = (checkedRow == null) ? null : (RadioButton) checkedRow.findViewById(R.id.radiobuttonSource);
                    if(Btn != null && currentRB != Btn)
                        Btn.setChecked(false);
                } else if (m_currentChecked != null && m_currentChecked != currentRB) {
                    m_currentChecked.setChecked(false);
                    currentRB.setChecked(true);
                }
                m_currentChecked = currentRB;
            } else {
            	RadioButton currentRB = (RadioButton) view.findViewById(R.id.radiobuttonSource);
                // Rows whose status is not Available never take the mark, so tapping one leaves
                // the old selection checked.
                if (m_currentChecked == null && list.get(position).m_SourceStatus == SourceTypeStatusEnum.Available) {
                    KRSLog.getInstance().i("Myclick", "Index is"+String.valueOf(m_nChecked));
                    currentRB.setChecked(true);
                    // Example: m_nChecked 5 with first visible position 3 gives child 2; a
                    // negative or too large index makes getChildAt return null, and that case is
                    // skipped.
                    View checkedRow = parent.getChildAt(m_nChecked - parent.getFirstVisiblePosition());
                    if (checkedRow != null)
                        ((RadioButton) checkedRow.findViewById(R.id.radiobuttonSource)).setChecked(false);
                } else if (m_currentChecked != null && m_currentChecked != currentRB
                        && list.get(position).m_SourceStatus == SourceTypeStatusEnum.Available) {
                    m_currentChecked.setChecked(false);
                    currentRB.setChecked(true);
                }

                if (list.get(position).m_SourceStatus == SourceTypeStatusEnum.Available) {
                    // Only a row that took the mark becomes the tracked selection.
                    m_currentChecked = currentRB;
                    // Asks the activity to switch source; the dialog below blocks further taps
                    // until the player or the timeout dismisses it.
                    m_ctx.SetSourceType(list.get(position).m_SourceID);
                    showProgressDialog(getResources().getString(R.string._040301_processing),
                            getResources().getString(R.string._040301_processing),
                            defaultSignalSwitchDelay);

                    // Registered after the new dialog is stored, so the callback dismisses this
                    // dialog.
                    m_ctx.AddToListenHideTemporaryStateNotify(iPlayerlistener);

                    // Read back from the activity right after the request; the log shows whether
                    // the change took effect at once.
                    currentSource = m_ctx.GetCurSourceType();
                    KRSLog.getInstance().v(TAG + "::MyClick():", "after switch, currentSource=" + currentSource);
                }
            }
        }
    }

    @Override
    public FragmentEnumType getFragmentEnumType() {
        return FragmentEnumType.SourceSelection;
    }

    /**
     * waitingTime is stored in nDelayTime, which the timeout runnable reads when it starts on the
     * new thread.
     */
    private void showProgressDialog(String sTitle, String sMessage,int waitingTime) {
        m_ProgressDialog = new ProgressDialog(m_ctx, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        m_ProgressDialog.setTitle(sTitle);
        // Not cancelable, so the back key does not close it; only dismissProgressDialog does.
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(sMessage);
        m_ProgressDialog.show();
        nDelayTime = waitingTime;
        // A fresh HandlerThread per call keeps the sleeping timeout off the UI thread; the fields
        // then point to this call's thread only.
        mThread = new HandlerThread("showprogressdialog");
        mThread.start();
        mThreadHandler = new Handler(mThread.getLooper());
        mThreadHandler.post(showProgressDelay);
    }

    // Fallback: dismisses the dialog after nDelayTime if the player never reports back.
    private Runnable showProgressDelay = new Runnable() {

        @Override
        public void run() {
            try {
                // Blocks this background thread for the full delay, 20000 ms for a source switch.
                Thread.sleep(nDelayTime);
            } catch (InterruptedException e) {
                // The dialog was dismissed already; a later dialog is left to its own timeout.
                return;
            }
            // The dismissal goes back through the UI handler, the thread the dialog was created
            // on.
            mUI_Handler.post(dismissProgressDialog);
        }
    };

    /**
     * Both the player callback and the timeout end here, so it can run twice for one dialog.
     */
    private Runnable dismissProgressDialog = new Runnable() {
        String LOGTAG = new String("Thread(dismissProgressDialog)::");
        @Override
        public void run() {
            if (m_ProgressDialog != null) {
                m_ProgressDialog.dismiss();
            }
            if (mThreadHandler != null) {
                // Removes a timeout that has not started yet; a sleeping one is interrupted below
                // and then posts nothing.
                mThreadHandler.removeCallbacks(showProgressDelay);
            }
            if (mThread != null) {
                // Interrupt wakes a sleeping timeout so it returns without posting; quit then ends
                // this thread's looper.
                mThread.interrupt();
                mThread.quit();
            }
        }
    };
}
