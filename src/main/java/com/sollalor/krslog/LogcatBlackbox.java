/*
 * Runs as a thread that starts the logcat command and copies its output lines into two rotating
 * files, filename-1.txt and filename-2.txt, each capped near slotSize. The constructor creates and
 * truncates the first file. run reads lines and writes them while holding the current stream's
 * lock, and checks the file's length after each write. When the file grows too large,
 * switchWriteSlot closes it and reopens the other file truncated. stopDumping clears the running
 * flag and closes the stream. run's finally destroys the logcat process and closes the stream
 * however the loop ends.
 */
package com.sollalor.krslog;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

//Assume there is only ONE slot on receiving front.
public class LogcatBlackbox extends Thread {
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes; a slot is rotated only once its length exceeds
         * this, so it can end larger by up to the last line written.
         */
        long slotSize = 10 * 1024 * 1024; // /mnt/sdcard/AVerHomeFree/xxxx-1.txt (10MB)
        // /mnt/sdcard/AVerHomeFree/xxxx-2.txt (10MB)

        /**
         * Indicate we already have any slot on hold
         */
        boolean isFileLocked = false;
        String filename; //the prefix of the filename. (xxxx-1.txt and xxxx-2.txt)
        /**
         * Loop condition for run; it is cleared by stopDumping and, for the duration of a
         * rotation, by switchWriteSlot.
         */
        boolean isRunning = false;
        String LOGTAG = "LogcatBlackbox::";
        String strPid;
        String path; //file path.

        BufferedReader reader;
        /**
         * Kept as a field so that run's finally can destroy the child process however reading
         * ends.
         */
        Process logcatProcess;

        File file1;
        File file2;

        /**
         * Always file1 or file2, and it is the file whose length isOverSize measures after each
         * write.
         */
        File curFile;
        /**
         * Replaced on each rotation, and it is also the lock object for each write and its size
         * check.
         */
        FileOutputStream fout;
        String cmd; //command to open process (logcat)

        /**
         * Creates filename-1.txt under path and opens it without append, so old content is
         * truncated. Failures are only printed, which leaves fout null; run then captures nothing.
         */
        public LogcatBlackbox(int svrApPid, String filename, String path) {

                strPid = new String(Integer.toString(svrApPid));

                isRunning = true;
                this.path = path;
                this.filename = filename;
                File dir = new File(path);
                StringBuilder fname = new StringBuilder();
                fname.append(filename);
                fname.append("-1.txt");

                Log.v(LOGTAG, "filename="+fname.toString() +", path="+path);
                file1 = new File(path+"/"+fname.toString());

                // Only a missing file triggers creation; mkdirs creates any missing parent
                // directories first.
                if (file1 != null && !file1.exists()) {
                        try {
                                dir.mkdirs();
                                file1.createNewFile();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }

                try {
                        // Opened without append, so an existing file of the same name is emptied
                        // and each capture starts with an empty first slot.
                        fout = new FileOutputStream(file1);
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                }
                curFile = file1;
                // Plain logcat with no arguments, started by run through Runtime.exec.
                cmd = new String("logcat");
        }

        /**
         * Called from run while it holds the old stream's lock. It closes the stream, creates
         * file2 on the first switch, flips curFile between the two files and reopens it truncated.
         * So once file1 passes 10 MB writing moves to file2, and when file2 passes the cap, file1
         * is emptied and refilled.
         */
        void switchWriteSlot() {

                // getInstance is synchronized, so if KRSLog is still initialising this call waits
                // for it instead of running init again.
                KRSLog.getInstance().v(LOGTAG, "switchWriteSlot triggered!");

                // Cleared first so that any early return below leaves the flag false, and run
                // exits its loop after the current line.
                isRunning = false;
                try {
                        fout.close();
                } catch (IOException e) {
                        e.printStackTrace();
                        return;
                }

                //create file2
                if (file2 == null) {
                        StringBuilder fname = new StringBuilder();
                        fname.append(filename);
                        fname.append("-2.txt");
                        file2 = new File(path+"/"+fname.toString());



                        if (file2 != null && !file2.exists()) {
                                try {
                                        file2.createNewFile();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                }
                        }
                }

                try {




                        // Identity comparison is enough because curFile only ever refers to file1
                        // or file2.
                        if (curFile == file1)
                                curFile = file2;
                        else {
                                curFile = file1;

                        }

                        fout = new FileOutputStream(curFile);
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                }
                isRunning = true;
        }

        /**
         * FileOutputStream does not buffer, so the on-disk length already includes the line just
         * written.
         */
        boolean isOverSize(File fin) {
                if (fin.length() > slotSize)
                        return true;

                return false;
        }

        /**
         * Clearing the flag ends run's loop once its next readLine returns. After the close, a
         * further write throws IOException, which also ends run through its finally.
         */
        void stopDumping() {
                isRunning = false;
                try {
                        if (fout != null) {
                                fout.close();
                        }
                } catch (IOException e) {
                        e.printStackTrace();
                }
                Log.v(LOGTAG, "File closed!");
        }

        @Override
        public void run() {

                isRunning = true;
                try {
                        Log.v(LOGTAG, "run() triggered!");
                        // The constructor leaves fout null when the file could not be opened; in
                        // that case no process is started.
                        if (fout == null) {
                                Log.v(LOGTAG,
                                                "Cannot open the log file. ABORT full logging function.");
                                isRunning = false;
                                return;
                        }
                        logcatProcess = Runtime.getRuntime().exec(cmd);

                        Log.v(LOGTAG, "logcatProcess returned!!");

                        // Reads the child's standard output line by line with a 1024-character
                        // buffer.
                        reader = new BufferedReader(new InputStreamReader(
                                        logcatProcess.getInputStream()), 1024);

                        if (reader == null) {
                                Log.v(LOGTAG,
                                                "Cannot open reader to logcat process. ABORT full logging function.");
                                isRunning = false;
                                return;
                        } else {
                                while (isRunning) {

                                        String s = reader.readLine();

                                        // A null line means logcat's output has ended; an empty
                                        // line also stops the capture.
                                        if(s==null || s.isEmpty()){
                                                break;
                                        }
                                        synchronized (fout) {
                                                // While isFileLocked is true, lines are still read
                                                // but discarded.
                                                if (!isFileLocked) {
                                                        // readLine strips the line ending, so one is added
                                                        // back; getBytes uses the platform default charset.
                                                        s = s + "\n";
                                                        fout.write(s.getBytes());
                                                        // Checked after every write, so rotation happens at
                                                        // the first line that pushes the file past slotSize.
                                                        if (isOverSize(curFile)) {

                                                                switchWriteSlot();
                                                        }
                                                }
                                        }

                                }
                        }

                } catch (IOException e) {
                        // reading stopped; the process and file are released below

                } finally{
                        // Runs after a normal exit, a break or an IOException. It destroys the
                        // logcat child and closes the current stream; closing a FileOutputStream
                        // that stopDumping already closed has no further effect.
                        try{
                                if(logcatProcess!=null)
                                {
                                        logcatProcess.destroy();
                                }

                                if(fout!=null)
                                {
                                        fout.close();
                                }
                        }catch(Exception e)
                        {
                                e.printStackTrace();
                        }
                }

        }
}
