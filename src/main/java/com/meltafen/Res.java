/*
 * Looks up Android resource ids by name in the calling app's package and reads application
 * meta-data. Most lookups call Resources.getIdentifier with a fixed type and turn an exception or
 * null Resources into -1, while getIdentifier itself returns 0 for an unknown name, so callers
 * must treat both as not found. getString and regTypeText build on string(), and styleable uses
 * reflection on the generated R class, since styleable entries are int arrays that getIdentifier
 * cannot return.
 */
package com.meltafen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Field;

public class Res {

    //获取meter-data里的值;
    public static String getMetaData(Context context, String key) {
        // Every failure returns "" rather than null, and non-string meta-data comes back through
        // toString, so 123 becomes "123".
        Object obj = "";
        if (context == null) return "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) return "";;

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) return "";

            // metaData is null when the manifest declares none; the resulting NullPointerException
            // is caught and gives "".
            obj = applicationInfo.metaData.get(key);
            if (obj == null) return "";

        } catch (Exception e) {
            return "";
        }
        return obj.toString();
    }

    /**
     * A null context throws inside the try and gives -1, but an unknown name gives 0.
     */
    public static int layout(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "layout", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int Id(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return  -1;
            return r.getIdentifier(name, "id", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }






    /**
     * The -1 and 0 results give "". Any other id goes straight to context.getString.
     */
    public static String getString(Context context, String name) {
        int resId = string(context, name);
        // context.getString(0) would throw, so the 0 case must return here too.
        if (resId == -1 || resId == 0) return "";
        return context.getString(resId);
    }


    public static int string(Context context, String name) {
        // Unlike the other lookups, this one checks the context up front and logs the exception
        // before returning -1.
        if (context  == null)
        return -1;
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "string", context.getPackageName());
        } catch (Exception e) {
            Log.e("Res", "=== SDK Log === name=" + name + "," + e.getMessage());
            return -1;
        }
    }

    public static int drawable(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int raw(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "raw", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int color(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "color", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int style(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "style", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }


    public static int anim(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "anim", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }
    /**
     * This is the general form of the typed lookups, with any resource type name such as "dimen"
     * passed straight to getIdentifier.
     */
    public static int get(Context context, String name,String type) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }
    public static int attr(Context context, String name) {
        try {
            Resources r = context.getResources();
            if (r == null) return -1;
            return r.getIdentifier(name, "attr", context.getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int[] styleable(Context context, String name) {
        // A null context throws NullPointerException here, outside any try block.
        return get(name, "styleable", context.getPackageName());
    }

    // Looks up an int[] field by reflection in the nested R class named by type
    private static int[] get(String name, String type, String packageName) {
        try {
            // Nested R classes have binary names like pkg.R$styleable, so the second part after
            // splitting on "$" is compared with type.
            Class<?> clsRes = Class.forName(packageName + ".R");
            Class<?> enclosingclass = null;
            for (Class<?> cls : clsRes.getClasses()) {
                String[] classNameSplits = cls.getName().split("\\$");
                if (classNameSplits.length >= 2) {
                    if (classNameSplits[1].equals(type)) {
                        enclosingclass = cls;
                        break;
                    }
                }
            }
            if (enclosingclass != null) {
                Field field = enclosingclass.getField(name);
                // Field.get ignores its argument for a static field. A missing class or field, or
                // a field that is not an int array, ends in the empty catch and gives null.
                return (int[]) field.get(name);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Codes other than 1, 1000, 1001, 1003 and 1007 give the literal "unknown". A missing string
     * resource makes string() return 0, so context.getString throws, unlike getString above.
     */
    public static String regTypeText(Context context, int regType){
        String result;
        switch (regType){
            case 1:result = context.getString(string(context, "regtype1"));break;
            case 1000:result = context.getString(string(context, "regtype1000"));break;
            case 1001:result = context.getString(string(context, "regtype1001"));break;
            case 1003:result = context.getString(string(context, "regtype1003"));break;
            case 1007:result = context.getString(string(context, "regtype1007"));break;
            default: result = "unknown";
        }
        return result;
    }
}
