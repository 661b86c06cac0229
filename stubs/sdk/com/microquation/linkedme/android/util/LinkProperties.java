// Stand-in for the LinkedME deep-link SDK's LinkProperties (not served by Maven Central): the
// parameters of the deep link that opened the app, passed in the intent as a Parcelable.
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkProperties implements Parcelable {

    private String channel;
    private String lmLink;
    private ArrayList<String> tags;
    private HashMap<String, String> controlParams;

    private LinkProperties(Parcel in) {
        channel = in.readString();
        lmLink = in.readString();
        tags = in.createStringArrayList();
        int size = in.readInt();
        controlParams = new HashMap<>();
        for (int i = 0; i < size; i++) {
            controlParams.put(in.readString(), in.readString());
        }
    }

    public String getChannel() {
        return channel;
    }

    public String getLMLink() {
        return lmLink;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(lmLink);
        dest.writeStringList(tags);
        dest.writeInt(controlParams.size());
        for (String key : controlParams.keySet()) {
            dest.writeString(key);
            dest.writeString(controlParams.get(key));
        }
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel source) {
            return new LinkProperties(source);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
