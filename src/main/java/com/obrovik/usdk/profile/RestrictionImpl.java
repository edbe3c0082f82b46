package com.obrovik.usdk.profile;

import android.content.Context;

public class RestrictionImpl {
    private static final String TAG = "RestrictionImpl";
    private final Context mContext;

    public RestrictionImpl(Context context) {
        mContext = context;
    }

    public boolean setSettingProperty(String key, String value) {
        throw new UnsupportedOperationException("setSettingProperty: not done yet");
    }

    public String getSettingProperty(String key) {
        throw new UnsupportedOperationException("getSettingProperty: not done yet");
    }

    public int setRestrictionPolicy(int type, int flags) {
        throw new UnsupportedOperationException("setRestrictionPolicy: not done yet");
    }

    public int getRestrictionPolicy(int type) {
        throw new UnsupportedOperationException("getRestrictionPolicy: not done yet");
    }

    public void setUserRestriction(String key, boolean value) {
        throw new UnsupportedOperationException("setUserRestriction: not done yet");
    }

    public boolean hasUserRestriction(String key) {
        throw new UnsupportedOperationException("hasUserRestriction: not done yet");
    }
}
