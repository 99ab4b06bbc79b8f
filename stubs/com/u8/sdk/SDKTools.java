// Stand-in for the U8SDK channel SDK's tools: values packed in the app's manifest meta-data.
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SDKTools {

    public static String getLogicChannel(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
