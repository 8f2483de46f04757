/*
 * Serializes device records and local settings as XML text onto a writer supplied by the caller,
 * using Android's XmlPull serializer. Writeback produces a Records root holding one Record element
 * per DeviceInfo, with its fields as child elements in a fixed order. WriteLocalConfig produces a
 * LocalConfig root with one ptzStep element. Neither method closes the writer; SaveRecord closes
 * it and moves the file into place.
 */
package com.torteLio.Device;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class WriteXML {
    /**
     * Each Record carries Series, Port, FrvoriteName, ShowName, UserName, Password, MaxChannel,
     * CurrentChannel, NAT and IsCustom, then an optional Channels block, then ShowIndex. Every
     * value goes through String.valueOf, so numbers and booleans appear in their text form.
     */
    static public void Writeback(List<DeviceInfo> records, OutputStreamWriter writer) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serialzer = Xml.newSerializer();
        serialzer.setOutput(writer);
        // Writes an XML declaration that names UTF-8 and marks the document standalone.
        serialzer.startDocument("UTF-8", true);
        serialzer.startTag(null, "Records");
        for (DeviceInfo record : records) {
            serialzer.startTag(null, "Record");
            serialzer.startTag("", "Series");
            serialzer.text(String.valueOf(record.getSeries()));
            serialzer.endTag("", "Series");
            serialzer.startTag("", "Port");
            serialzer.text(String.valueOf(record.getPort()));
            serialzer.endTag("", "Port");
            serialzer.startTag("", "FrvoriteName");
            serialzer.text(String.valueOf(record.getFavoriteName()));
            serialzer.endTag("", "FrvoriteName");
            serialzer.startTag("", "ShowName");
            serialzer.text(String.valueOf(record.getShowName()));
            serialzer.endTag("", "ShowName");
            serialzer.startTag("", "UserName");
            serialzer.text(String.valueOf(record.getUserName()));
            serialzer.endTag("", "UserName");
            serialzer.startTag("", "Password");
            serialzer.text(String.valueOf(record.getPassword()));
            serialzer.endTag("", "Password");
            serialzer.startTag("", "MaxChannel");
            serialzer.text(String.valueOf(record.getMaxChannel()));
            serialzer.endTag("", "MaxChannel");
            serialzer.startTag("", "CurrentChannel");
            serialzer.text(String.valueOf(record.getCurrentC()));
            serialzer.endTag("", "CurrentChannel");
            serialzer.startTag("", "NAT");
            serialzer.text(String.valueOf(record.isNAT));
            serialzer.endTag("", "NAT");
            serialzer.startTag("", "IsCustom");
            serialzer.text(String.valueOf(record.isCustom));
            serialzer.endTag("", "IsCustom");
            // The Channels element is left out entirely when the list is null or empty, rather
            // than written empty.
            if(record.getChannels() != null && record.getChannels().size() > 0){
                serialzer.startTag("", "Channels");
                // For channels ["a","b"] this writes a Channels element holding two Channel
                // elements in list order.
                int end = record.getChannels().size();
                String channel = null;
                for(int i = 0;i < end;i++){
                    channel = record.getChannels().get(i);
                    serialzer.startTag("", "Channel");
                    serialzer.text(String.valueOf(channel));
                    serialzer.endTag("", "Channel");
                }
                serialzer.endTag("", "Channels");
            }
            serialzer.startTag("", "ShowIndex");
            serialzer.text(String.valueOf(record.showIndex));
            serialzer.endTag("", "ShowIndex");
            serialzer.endTag(null, "Record");

        }
        serialzer.endTag(null, "Records");
        // Closes any open tags and flushes the serializer into the writer, which has to happen
        // before the caller closes it.
        serialzer.endDocument();
    }

    /**
     * 把本地配置信息保存到本地
     */
    static public void WriteLocalConfig(int ptzStep, OutputStreamWriter writer) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer serialzer = Xml.newSerializer();
        serialzer.setOutput(writer);
        serialzer.startDocument("UTF-8", true);
        serialzer.startTag(null, "LocalConfig");
        serialzer.startTag("", "ptzStep");
        // For ptzStep 5 the body is <LocalConfig><ptzStep>5</ptzStep></LocalConfig>.
        serialzer.text(String.valueOf(ptzStep));
        serialzer.endTag("", "ptzStep");
        serialzer.endTag(null, "LocalConfig");
        serialzer.endDocument();
    }


}
