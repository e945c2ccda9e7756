/*
 * Parcelable pair of Strings, ComID and Count, so lists of it can pass between Android components.
 * CREATOR and the Parcel constructor rebuild each object from what writeToParcel wrote.
 */
package com.calnevan.alliance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarriageList implements Parcelable {
    
    private String ComID;
    
    private String Count;
    
    public CarriageList(String comID, String count) {
        ComID = comID;
        Count = count;
    }
    
    /**
     * Reads ComID then Count, the order writeToParcel uses; changing one side alone would swap the
     * two values.
     */
    protected CarriageList(Parcel in) {
        ComID = in.readString();
        Count = in.readString();
    }
    
    public static final Parcelable.Creator<CarriageList> CREATOR = new Parcelable.Creator<CarriageList>() {
        @Override
        public CarriageList createFromParcel(Parcel in) {
            return new CarriageList(in);
        }
        
        @Override
        public CarriageList[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new CarriageList[size];
        }
    };
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ComID);
        dest.writeString(Count);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public String getComID() {
        return ComID;
    }
    
    public void setComID(String comID) {
        ComID = comID;
    }
    
    public String getCount() {
        return Count;
    }
    
    public void setCount(String count) {
        Count = count;
    }
    
}
