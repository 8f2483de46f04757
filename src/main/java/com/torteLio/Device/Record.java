/*
 * Holds one device's connection details as strings (address, port, display name, login, channel
 * count and current channel) plus an optional list of channel entries. The constructors and getMC
 * keep MaxChannel at no more than 32. setMC stores its value as given, so the cap is applied again
 * when the value is read. The channel list starts out null and is either set whole or built up one
 * entry at a time.
 */
package com.torteLio.Device;

import java.util.ArrayList;

public class Record{
    public String Address;
    public String Port;
    public String ShowName;
    public String UserName;
    public String Password;
    public String MaxChannel;
    /**
     * Starts at "0"; the constructors then set it again.
     */
    public String CurrentC="0";
    /**
     * Stays null until the nine-argument constructor or a setter supplies it.
     */
    private ArrayList<String> channels;
    public Record(){
        Address="";
        Port="0";
        ShowName="";
        MaxChannel="4";
        CurrentC="0";
        UserName="";
        Password="";
    }
    public Record(int index , String Ad , String Pt , String SN , String UN , String PW ,
                  String MC , String CC) {
        Address=Ad;
        Port=Pt;
        ShowName=SN;
        UserName=UN;
        Password=PW;
        // Integer.parseInt throws NumberFormatException for non-numeric MC; "40" becomes "32",
        // while "8" stays "8".
        if(Integer.parseInt(MC)>32){
            MaxChannel = "32";
        }else{
            MaxChannel = MC;
        }
        CurrentC=CC;
    }
    public Record(int index , String Ad , String Pt , String SN , String UN , String PW ,
                  String MC , String CC,ArrayList<String> channels) {
        Address=Ad;
        Port=Pt;
        ShowName=SN;
        UserName=UN;
        Password=PW;
        if(Integer.parseInt(MC)>32){
            MaxChannel = "32";
        }else{
            MaxChannel = MC;
        }
        CurrentC=CC;
        this.channels = channels;
    }
    public String getAd() {
        return Address;
    }

    public void setAd(String address) {
        Address = address;
    }

    public String getPt() {
        return Port;
    }

    public void setPt(String port) {
        Port = port;
    }

    public void setSn(String SN){
        ShowName =SN;
    }
    public String getSn(){
        return ShowName;
    }
    public void SetUn(String UN){
        UserName=UN;
    }
    public String getUn(){
        return UserName;
    }
    public void setPw(String PW){
        Password = PW;
    }
    public String getPw(){
        return Password;
    }
    public void setMC(String MC){
        MaxChannel=MC;
    }
    public String getMC(){
        // Caps on read and writes the capped value back, which covers values passed through setMC.
        if(Integer.parseInt(MaxChannel)>32){
            MaxChannel = "32";
        }
        return MaxChannel;
    }
    public void setCurrentC(String CC){
        CurrentC=CC;
    }
    public String getCurrentC(){
        return CurrentC;
    }


    public ArrayList<String> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }
    public void setChannels( String channel) {
        // Creates the list on first use, so a record built without one can still take entries.
        if(channels == null){
            channels = new ArrayList<String>();
        }
        channels.add(channel);
    }

    @Override
    public String toString() {
        return "Record [Address=" + Address + ", Port=" + Port
                + ", ShowName=" + ShowName + ", MaxChannel=" + MaxChannel
                + ", CurrentC=" + CurrentC + ", UserName=" + UserName
                + ", Password=" + Password + ", channels="
                + (channels == null || channels.isEmpty() ? null : channels.get(0)) + "]";
    }




}
