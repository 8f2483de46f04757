/*
 * Saves the device list and the local settings as XML files, each through a WriteXML method that
 * builds the document on a writer opened on a temporary file. Both methods follow the same steps:
 * create the temporary file, write, close, then rename it onto the target name. Exceptions are
 * printed and not rethrown, so callers get no result to check.
 */
package com.torteLio.Device;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SaveRecord {

    /**
     * 把设备列表保存到XML文件
     */
    public static void saveRecordXml(String xmlName, ArrayList<DeviceInfo> records) {
        // The whole list goes to xmlName.tmp, which replaces xmlName only once written, so a failed
        // save leaves the last saved list.
        File mfile = new File(xmlName + ".tmp");
        OutputStreamWriter writer = null;
        try {
            // An existing .tmp from an earlier attempt is truncated when the stream opens.
            if (!mfile.exists()) {
                mfile.createNewFile();
            }
            writer = new OutputStreamWriter(new FileOutputStream(mfile));
            WriteXML.Writeback(records, writer);
            // Closed before renaming so all written text has reached the file first.
            writer.close();
            mfile.renameTo(new File(xmlName));
        } catch (Exception e) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd");
            e.printStackTrace();
        } finally {
            // Closes the writer when an exception skipped the close above; closing it a second
            // time after success has no effect.
            try {
                if (writer != null) {
                    writer.close();
                }
                Log.e("writer", "writer.close();");
            } catch (IOException e) {
                Log.e("writer", "输出流关闭失败");
                e.printStackTrace();
            }
        }

    }

    /**
     * 保存本地配置信息
     */
    public static void saveLocalConfig(int ptzStep, String xmlName) {
        // Written to xmlName.tmp and renamed over xmlName, as saveRecordXml does.
        File mfile = new File(xmlName + ".tmp");
        OutputStreamWriter writer = null;
        try {
            if (!mfile.exists()) {
                mfile.createNewFile();
            }
            writer = new OutputStreamWriter(new FileOutputStream(mfile));
            WriteXML.WriteLocalConfig(ptzStep, writer);
            writer.close();
            mfile.renameTo(new File(xmlName));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
