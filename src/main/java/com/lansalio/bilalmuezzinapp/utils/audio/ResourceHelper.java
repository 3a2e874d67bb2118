/*
 * Reads a color attribute from the application's declared theme instead of the caller's current
 * theme. It builds a context for the app's own package, applies the theme recorded in its
 * ApplicationInfo, and reads that single attribute through a styled-attribute array.
 */
package com.lansalio.bilalmuezzinapp.utils.audio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ResourceHelper {
    
    public static int getThemeColor (Context context, int id, int defaultColor) {
        String packageName = context.getPackageName();
        Context packageContext = null;
        // If the package lookup fails, the stack trace is printed and 0 is returned, not
        // defaultColor. defaultColor is used only when the theme lacks the attribute.
        int returnedColor = 0;
        
        try {
            packageContext = context.createPackageContext(packageName, 0);
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, 0);
            packageContext.setTheme(applicationInfo.theme);
            Resources.Theme theme = packageContext.getTheme();
            TypedArray arr =
                    theme.obtainStyledAttributes(new int[] {id});
            returnedColor = arr.getColor(0, defaultColor);
            // The color is read before recycle, because the array must not be used once it has
            // been recycled.
            arr.recycle();
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return returnedColor;
    }
}
