/*
 * Looks up resources in the caller's own package by name rather than by generated ID, for strings
 * and raw files.
 */
package com.selnetor.android.desutil;

import android.content.Context;

import java.io.InputStream;

public final class ResourceUtil {

    private static int getResourceId(Context context, String  resourceType, String resourceName)
    {
        String pkgName = context.getPackageName();
        // getIdentifier returns 0 when no such resource exists, so both callers then throw
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(resourceName, resourceType, pkgName);        
    }
    public static InputStream openRawStream(Context context, String fileName)
    {
    	return context.getResources().openRawResource(getResourceId(context, "raw", fileName));
    }
    public static String getString(Context context, String resourceName)
    {
        return context.getResources().getString(getResourceId(context, "string", resourceName));        
    }
}
