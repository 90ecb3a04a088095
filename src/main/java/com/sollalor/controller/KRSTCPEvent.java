/*
 * Runs on its own thread. It connects a TCP socket to the given address, sends one registration
 * packet carrying the client ID, then reads event packets in a loop. Each packet goes to the
 * Handler as a Message whose what is the packet type, arg1 the event ID and obj the parsed
 * KRSTCPEventData or null. KRSTCPEventStop(), which may be called from another thread, clears the
 * run flag and closes the socket and reader to end the loop.
 */
package com.sollalor.controller;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.sollalor.krslog.KRSLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class KRSTCPEvent implements Runnable {


    /**
     * A read failure is reported as what 1000 with arg1 1.
     */
    private final static int KRSTCP_READFAIL_EVENT = 1;
    private final static int KRSTCP_TYPE_EVNET = 1000;
    /**
     * Event ID whose payload starts with a single control byte.
     */
    private final static int AVERTV_CONTROL_EVENT = 51;
    /**
     * Event ID whose payload carries three country-code characters followed by a rating byte.
     */
    private final static int AVERTV_PARENT_EVENT = 52;
    /**
     * Event ID whose payload holds a length byte followed by that many client ID characters.
     */
    private final static int AVERTV_CONNECT_EVENT = 101;

    /**
     * Set true by the constructor, so run() loops until KRSTCPEventStop clears it.
     */
    private boolean m_isStart;
    Handler m_handler;
    Socket m_Socket;
    private String m_strClientID;
    String m_strIP;
    int m_nPort;
    private BufferedReader m_input;

    /**
     * Does no I/O; the connection is only opened when run() executes.
     */
    KRSTCPEvent(String strIP, int nPort, String strClientID, Handler handler)
    {
        m_isStart = false;
        m_Socket = null;
        m_isStart = true;
        m_handler = handler;
        m_strIP = strIP;
        m_nPort = nPort;
        m_strClientID = strClientID;
    }

    /**
     * Closing the socket while run() is blocked in a read makes that read throw, which sends the
     * read-failure message and ends the loop.
     */
    public void KRSTCPEventStop()
    {
        m_isStart = false;
        try {
            if (null != m_Socket) {
                m_Socket.close();
            }
            if (null != m_input) {
                m_input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run()
    {
        try {
            // A failure to resolve or connect only logs and returns; the Handler receives no
            // message.
            InetAddress serverAddr = InetAddress.getByName(m_strIP);
            m_Socket = new Socket(serverAddr, m_nPort);
            // One char per byte both ways: the packets are binary, with bytes of 0x80 and above.
            m_input = new BufferedReader(new InputStreamReader(m_Socket.getInputStream(), StandardCharsets.ISO_8859_1));


        } catch (IOException e) {
            KRSLog.getInstance().d("KRSTCPEvent", "Socket create failed");
            KRSTCPEventStop();
            e.printStackTrace();
            return;
        }


        try {
            // A PrintWriter swallows write errors, so failures show up only through checkError().
            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(m_Socket.getOutputStream(), StandardCharsets.ISO_8859_1)), true);
            int nIdx;
            int nIDLength = m_strClientID.length();
            // Example for client ID "abc": 11 chars, 01 02 00 00 00 05 'e' 03 'a' 'b' 'c'. The
            // fifth-index byte counts 'e', the length byte and the ID, so it is 3 + 2 = 5.
            char[] info = new char[nIDLength+8];
            info[0] = 0x01;
            info[1] = 0x02;
            info[2] = (char)0x00;
            info[3] = (char)0x00;
            info[4] = (char)0x00;
            info[5] = (char)(nIDLength + 2);

            info[6] = 'e';
            // An empty ID stops the connection before anything is sent.
            if(!(nIDLength>0)) {
                KRSLog.getInstance().d("KRSTCPEvent", "Client Id is null");
                KRSTCPEventStop();
                return;
            }
            info[7] = (char)nIDLength;

            for(nIdx = 0; nIdx < nIDLength; ++nIdx)
            {
                info[nIdx + 8] = m_strClientID.charAt(nIdx);
            }

            if(null == out || true == out.checkError())
            {
                KRSLog.getInstance().d("KRSTCPEvent", "Socket send connect event failed");
                KRSTCPEventStop();
                return ;
            }
            out.print(info);
            out.flush();
        } catch (IOException e) {
            KRSLog.getInstance().d("KRSTCPEvent", "Socket send connect event failed");
            KRSTCPEventStop();
            e.printStackTrace();
            return ;
        }


        KRSLog.getInstance().d("KRSTCPEvent", "Start While");
        // The loop ends on stop, on thread interrupt, on a read failure or when the device closes
        // the connection, and polls every 100 ms.
        while(m_isStart && !Thread.currentThread().isInterrupted())
        {
            KRSLog.getInstance().d("KRSTCPEvent", "Start While continue");
            if(null == m_input) {
                KRSLog.getInstance().d("KRSTCPEvent", "input is NULL pointer");
                break;
            }

            try {
                int nReadLength;
                int nType=-1;
                int nLength=-1;
                int nID=-1;
                char []Info = null;
                KRSTCPEventData data = null;

                if (true == m_Socket.isConnected()) {
                    // Header layout: index 1 is the type, indexes 2 to 5 hold a big-endian length,
                    // and index 6 is the event ID.
                    Info = new char[7];
                    nReadLength = readFully(Info);
                    if (-1 != nReadLength) {
                        nType = Info[1];
                        nLength = 0;

                        for (int i = 0; i < 4; ++i) {
                            // Example: length bytes 00 00 00 05 give 5. The length includes the ID
                            // byte, so 4 payload chars follow.
                            nLength = nLength + (Info[2 + i] << (24- (8*i)));
                        }
                        nID = Info[6];

                        KRSLog.getInstance().d("KRSTCPEvent", "Type " + Integer.toString(nType));
                        KRSLog.getInstance().d("KRSTCPEvent", "Length " + Integer.toString(nLength));
                        KRSLog.getInstance().d("KRSTCPEvent", "ID " + Integer.toString(nID));
                    }
                    // A payload is read only when the length is between 2 and 2047. A failed
                    // header read leaves nLength at -1 and goes to the else branch.
                    if((nLength - 1 > 0) && (nLength <2048)) {
                        char[] eventData = new char[nLength-1];
                        nReadLength = readFully(eventData);
                        if (-1 != nReadLength) {
                            if (AVERTV_CONTROL_EVENT == nID) {
                                data = new KRSTCPEventData();
                                data.nHasCtrl = (int)eventData[0];
                                KRSLog.getInstance().d("KRSTCPEvent", "HasControl " + Integer.toString(data.nHasCtrl));
                            } else if (AVERTV_PARENT_EVENT == nID && eventData.length >= 4) {
                                data = new KRSTCPEventData();
                                data.ParentalCtrlCountyCode = "";
                                for (int i = 0; i < 3; ++i) {
                                    data.ParentalCtrlCountyCode += String.valueOf(eventData[i]);
                                }
                                data.ParentalCtrlRating = (int)eventData[3];
                                KRSLog.getInstance().d("KRSTCPEvent", "Parent country code " + data.ParentalCtrlCountyCode);
                                KRSLog.getInstance().d("KRSTCPEvent", "Parent rating " + Integer.toString(data.ParentalCtrlRating));
                            } else if (AVERTV_CONNECT_EVENT == nID) {
                                data = new KRSTCPEventData();
                                // The declared length is clamped to the chars present; a payload
                                // of 5, 'a', 'b' gives length 2 and ID "ab".
                                data.ConnectClientIDLength = Math.min((int)eventData[0], eventData.length - 1);
                                data.ConnectClientID = "";
                                for (int i = 0; i < data.ConnectClientIDLength; ++i) {
                                    data.ConnectClientID += String.valueOf(eventData[i+1]);
                                }
                                KRSLog.getInstance().d("KRSTCPEvent", "Connevt ID  " + data.ConnectClientID);
                                KRSLog.getInstance().d("KRSTCPEvent", "Connevt ID length  " + Integer.toString(data.ConnectClientIDLength));
                            }
                        }

                        // Unknown IDs and failed payload reads still send a message, with null
                        // data.
                        KRSSendMsg(nType, nID, data);

                    } else {
                        KRSLog.getInstance().i("KRSTCPEVent", "Type is "+ String.valueOf(nType)  + " ID is  " + String.valueOf(nID));
                        KRSSendMsg(nType, nID, null);
                        // The device closed the connection: its type -1 / ID -1 message is sent
                        // once and the loop ends.
                        if (-1 == nReadLength) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                KRSLog.getInstance().d("KRSTCPEvent", "readFailed");
                e.printStackTrace();
                KRSSendMsg(KRSTCP_TYPE_EVNET, KRSTCP_READFAIL_EVENT, null);
                break;
            }
            SystemClock.sleep(100);
        }
        // However the loop ended, the socket and reader are closed.
        KRSTCPEventStop();


    }

    /**
     * Reads until the buffer is full, as a packet may arrive in several segments. Returns -1 when
     * the stream ends first.
     */
    private int readFully(char[] buffer) throws IOException
    {
        int nRead = 0;
        while (nRead < buffer.length) {
            int nCount = m_input.read(buffer, nRead, buffer.length - nRead);
            if (-1 == nCount) {
                return -1;
            }
            nRead += nCount;
        }
        return nRead;
    }

    /**
     * Without a handler, the message is dropped.
     */
    private void KRSSendMsg(int nType, int nEventID, KRSTCPEventData data)
    {
        Message message = new Message();
        message.what = nType;
        message.arg1 = nEventID;
        message.obj = data;

        if(null != m_handler)
        {
            m_handler.sendMessage(message);
        }
    }
};
