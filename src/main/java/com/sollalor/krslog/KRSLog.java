/*
 * Writes tagged log lines to a timestamped text file, to Android logcat, or both, through a lazily
 * created singleton whose state is all static. The first getInstance call runs init, which starts
 * a LogcatBlackbox capture thread when fullLog is set and then opens KRSLog-<time>.txt for
 * appending in a fixed directory. Each level method formats the current time through the shared
 * formatter, then writes one line under the writer's lock and flushes it when toFile is set. It
 * then echoes the message to logcat when toLog is set. Callers reach the level methods only
 * through getInstance, so the writer has been opened before any line is written.
 */
package com.sollalor.krslog;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class KRSLog {
        /**
         * Gates the file branch of every level method; init opens the writer whether or not this
         * is set.
         */
        private static boolean toFile = false; /*To store log into BufferedWriter*/
        /**
         * Gates the logcat echo; with both flags false a level method only formats the time and
         * returns.
         */
        private static boolean toLog = false; /*To trigger Log to Logcat*/
        /**
         * Read only inside init, so changing it after the first getInstance call has no effect on
         * the capture thread.
         */
        private static boolean fullLog = false; /*To trigger full log (ALL levels to file)*/
        /**
         * Shared by all five level methods and used as their lock, so lines from different threads
         * are written whole, one after another.
         */
        private static BufferedWriter m_bufferedwriter; /*Buffered writer*/
        private static FileWriter m_filewriter; /*File writer*/
        private static LogcatBlackbox lb_inst; /*logcat black box*/

        /**
         * Each level method's own prefix parameter hides this field, so those methods never read
         * it.
         */
        String prefix = "KRSLog";

        private static KRSLog uniqueInstance = null;
        private static Calendar cInst = Calendar.getInstance();
        /**
         * The pattern gives eight date digits, a dash and six time digits, so 15:04:05 ends in
         * -150405; the same text names the files and starts every line.
         */
        private static SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMdd-HHmmss", Locale.US);

        /**
         * Private, so the only instance is the one getInstance creates; it carries the level
         * methods while the fields stay static.
         */
        private KRSLog() {

        }

        /**
         * The FileWriter is the only step here that throws IOException; if it fails the error goes
         * to logcat and m_bufferedwriter is left as it was.
         */
        private static void init() {
                Log.v("KRSLog::", "init() ran!!");
                /*File path handling*/
                try {
                        // One timestamp names both the full-log file and this file, so the two
                        // files from one run share the same suffix.
                        String curTime = utcToDateStr(System.currentTimeMillis());
                        if(fullLog) //full log
                        {
                                // Its file becomes KRSFullLog-<time>-1.txt in the same directory,
                                // and start hands the copying to a separate thread.
                                lb_inst = new LogcatBlackbox(android.os.Process.myPid(), "KRSFullLog-" + curTime,"/mnt/sdcard/AVerHomeFree");
                                lb_inst.start();
                        }

                        String path = new String("/mnt/sdcard/AVerHomeFree");
                        File filepath = new File(path);
                        // mkdir creates only the last directory level and its result is ignored;
                        // an existing directory is simply reused.
                        filepath.mkdir();

                        Log.v("KRSLog::", "file path="+path);

                        StringBuilder sbPath = new StringBuilder();
                        sbPath.append(path);
                        sbPath.append("/KRSLog-");
                        sbPath.append(curTime);
                        sbPath.append(".txt");
                        // Append mode, so a second open with the same second-resolution name adds
                        // to the file instead of truncating it.
                        m_filewriter = new FileWriter(sbPath.toString(), true);
                        m_bufferedwriter = new BufferedWriter(m_filewriter);

                } catch (IOException ex) {
                        Log.e("KRSLog::",
                                        "Error writing KRSLog with error:" + ex.getMessage());
                }
        }

        /**
         * Lazy singleton: init runs only on the first call, before the instance is created.
         * Synchronized, so threads that call it first at the same time run init once.
         */
        public static synchronized KRSLog getInstance() {
                if (uniqueInstance == null) {
                        init();
                        uniqueInstance = new KRSLog();
                }
                return uniqueInstance;
        }

        /**
         * Error level. The line is the time, a space, E, a slash, then prefix and msg joined with
         * no separator, so prefix Net and msg down at 15:04:05 give ...-150405 E/Netdown.
         */
        public void e(String prefix, String msg) {
                String time = utcToDateStr(System.currentTimeMillis());


                // The flag is read without the lock; only the write, newLine and flush run inside
                // it.
                if(toFile)
                {
                        synchronized (m_bufferedwriter) {
                                try {
                                        m_bufferedwriter.write(time + " " + "E" + "/" + prefix
                                                        + msg);
                                        m_bufferedwriter.newLine();
                                        // Flushing after every line keeps the file complete up to
                                        // the last call if the process dies, at the cost of one
                                        // disk write per message.
                                        m_bufferedwriter.flush();
                                } catch (IOException ex) {
                                        Log
                                                        .e("KRSLog::",
                                                                        "Error writing to KRSLog with error:"
                                                                                        + ex.getMessage());
                                }
                        }
                }

                // The logcat tag is the time plus the prefix, so the tag changes every second.
                if(toLog)
                        Log.e(time + " " + prefix, msg);

        }

        /**
         * Verbose level: the same file-then-logcat sequence as e, with the letter V and Log.v.
         */
        public void v(String prefix, String msg) {

                String time = utcToDateStr(System.currentTimeMillis());

                if(toFile)
                {
                        synchronized (m_bufferedwriter) {
                                try {
                                        m_bufferedwriter.write(time + " " + "V" + "/" + prefix
                                                        + msg);
                                        m_bufferedwriter.newLine();
                                        m_bufferedwriter.flush();
                                } catch (IOException ex) {
                                        Log
                                                        .e("KRSLog::",
                                                                        "Error writing to file KRSLog with error:"
                                                                                        + ex.getMessage());
                                }
                        }
                }

                if(toLog)
                        Log.v(time + " " +prefix, msg);

        }

        /**
         * Info level: the same sequence with the letter I, echoed through Log.i.
         */
        public void i(String prefix, String msg) {

                String time = utcToDateStr(System.currentTimeMillis());

                if(toFile)
                {
                        synchronized (m_bufferedwriter) {
                                try {
                                        m_bufferedwriter.write(time + " " + "I" + "/" + prefix
                                                        + msg);
                                        m_bufferedwriter.newLine();
                                        m_bufferedwriter.flush();
                                } catch (IOException ex) {
                                        Log
                                                        .e("KRSLog::",
                                                                        "Error writing to file KRSLog with error:"
                                                                                        + ex.getMessage());
                                }
                        }
                }

                if(toLog)
                        Log.i(time + " " +prefix, msg);
        }

        /**
         * Warning level: the same sequence with the letter W, echoed through Log.w.
         */
        public void w(String prefix, String msg) {
                String time = utcToDateStr(System.currentTimeMillis());

                if(toFile)
                {
                        synchronized (m_bufferedwriter) {
                                try {
                                        m_bufferedwriter.write(time + " " + "W" + "/" + prefix
                                                        + msg);
                                        m_bufferedwriter.newLine();
                                        m_bufferedwriter.flush();
                                } catch (IOException ex) {
                                        Log
                                                        .e("KRSLog::",
                                                                        "Error writing to file KRSLog with error:"
                                                                                        + ex.getMessage());
                                }
                        }
                }

                if(toLog)
                        Log.w(time + " " +prefix, msg);
        }

        /**
         * Debug level: the same sequence with the letter D, echoed through Log.d.
         */
        public void d(String prefix, String msg) {
                String time = utcToDateStr(System.currentTimeMillis());


                if(toFile)
                {
                        synchronized (m_bufferedwriter) {

                                try {
                                        m_bufferedwriter.write(time + " " + "D" + "/" + prefix
                                                        + msg);
                                        m_bufferedwriter.newLine();
                                        m_bufferedwriter.flush();
                                } catch (IOException ex) {
                                        Log
                                                        .e("KRSLog::",
                                                                        "Error writing to file KRSLog with error:"
                                                                                        + ex.getMessage());
                                }
                        }
                }

                if(toLog)
                        Log.d(time + " " +prefix, msg);


        }

        /**
         * Formats in the default time zone, as set up by Calendar.getInstance and
         * SimpleDateFormat. Synchronized, because every logging thread shares both.
         */
        private static synchronized String utcToDateStr(long utc) {

                // One Calendar is reused by resetting its time, and its Date is formatted with the
                // shared pattern.
                cInst.setTimeInMillis(utc);

                return dateFormat.format(cInst.getTime());
        }

        /**
         * Package-private. Closing the buffered writer also closes the FileWriter it wraps, and
         * uniqueInstance is not reset. Later file writes then throw IOException, which the level
         * methods only report to logcat.
         */
        void close() {
                try {
                        m_bufferedwriter.close();
                } catch (IOException ex) {
                        Log.e("KRSLog::", "Fail at close() with exception:"+ex.getMessage());
                }
        }
}
