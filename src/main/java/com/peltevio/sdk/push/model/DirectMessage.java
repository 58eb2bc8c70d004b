package com.peltevio.sdk.push.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PushMessage;

/**
 * Present the message that contains both string message and customized bundle.
 * Only the key and the string message are written to a parcel.
 */
public class DirectMessage implements Parcelable, PushMessage {

    /** Customized key-value part in message */
    public Bundle extras = null;
    
    /** Message String */
    public String value = null;
    
    /** Message Key */
    private String key = null;
    
    @Override
    public final int getMessageType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key is written before value, and readFromParcel reads them back in that same order;
        // changing one order without the other swaps the two fields.
        dest.writeString(key);
        dest.writeString(value);
    }
    
    public static PushMessage readFromParcel(Parcel source) {
        DirectMessage msg = new DirectMessage();
        // Extras are not restored here, so a message rebuilt from a parcel always has null extras.
        msg.key = source.readString();
        msg.value = source.readString();
        return msg;
    }
    
    public static final Parcelable.Creator<DirectMessage> CREATOR = new Parcelable.Creator<DirectMessage>() {
        public DirectMessage createFromParcel(Parcel in) {
            new DirectMessage();
            // The instance built on the line above is discarded; the returned message comes from
            // readFromParcel.
            return (DirectMessage) DirectMessage.readFromParcel(in);
        }

        public DirectMessage[] newArray(int size) {
            return new DirectMessage[size];
        }
    };
}
