package com.elneren.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Process-wide cache of one icon pack: a map from component strings to drawable names, plus that
 * pack's Resources. All callers share the state.
 */
public class ArcIconManager {
    private static final String TAG = "IconPackManager";
    private static boolean mLoaded;
    private static final HashMap<String, String> mPackagesDrawables = new HashMap<String, String>();
    private static Resources iconPackres = null;

    /**
     * Load the icon pack desired.
     *
     * @param extPack the package of the icon pack desired.
     */
    public static void load(Context context, String extPack) {
        if (context == null) return;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            int appfilterid = 0;
            InputStream appfilterstream = null;

            // res/xml/appfilter is preferred. If the pack is not installed, NameNotFoundException
            // leaves mLoaded false, so the next lookup tries loading again.
            iconPackres = context.getPackageManager().getResourcesForApplication(extPack);
            appfilterid = iconPackres.getIdentifier("appfilter", "xml", extPack);
            if (appfilterid > 0) {
                xpp = iconPackres.getXml(appfilterid);
            } else {
                // fall back to appfilter.xml in the icon pack's assets
                try {
                    iconPackres = context.getPackageManager().getResourcesForApplication(extPack);
                    appfilterstream = iconPackres.getAssets().open("appfilter.xml");
                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(appfilterstream, "utf-8");
                } catch (IOException e) {
                    Log.d(TAG, "No appfilter.xml file");
                }
            }

            if (xpp != null) {
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("item")) {
                        String componentName = null;
                        String drawableName = null;

                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            if (xpp.getAttributeName(i).equals("component")) {
                                componentName = xpp.getAttributeValue(i);
                            } else if (xpp.getAttributeName(i).equals("drawable")) {
                                drawableName = xpp.getAttributeValue(i);
                            }
                        }

                        // The first entry for a component wins, and later duplicates are ignored.
                        // An item without a component attribute is stored under the null key.
                        if (!mPackagesDrawables.containsKey(componentName)) {
                            mPackagesDrawables.put(componentName, drawableName);
                        }
                    }

                    eventType = xpp.next();
                }
                // the parser and the stream it reads are closed once the file is read
                if (xpp instanceof XmlResourceParser) {
                    ((XmlResourceParser) xpp).close();
                }
                if (appfilterstream != null) {
                    appfilterstream.close();
                }
            }
            mLoaded = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Cannot load icon pack");
        } catch (XmlPullParserException e) {
            Log.d(TAG, "Cannot parse icon pack appfilter.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load the desired drawable.
     *
     * @param drawableName name of the drawable
     * @param iconPack     the package name of the icon pack
     * @return the drawable if found, null otherwise
     */
    public static Drawable loadDrawable(String drawableName, String iconPack) {
        // Returns null when no pack Resources are held, when the name has no drawable id, or when
        // the resource cannot be found.
        if (iconPackres != null) {
            int id = iconPackres.getIdentifier(drawableName, "drawable", iconPack);

            if (id > 0) {
                try {
                    return iconPackres.getDrawable(id);
                } catch (Resources.NotFoundException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Get the drawable icon based on package and activity name.
     *
     * @param context
     * @param iconPack package name of the desired icon pack.
     * @param pname    the source package name.
     * @param aname    the source activity name.
     * @param def      default drawable if not found.
     * @return the drawable icon if found, the default drawable otherwise.
     */
    public static Drawable getDrawableIconForPackage(Context context, String iconPack, String pname, String aname, Drawable def) {
        // Only mLoaded is checked, not which pack was loaded, so a different iconPack reuses the
        // cached mapping until clearIconPackStuff runs.
        if (!mLoaded) {
            load(context, iconPack);
        }

        // Same form as ComponentName.toString(), e.g.
        // "ComponentInfo{com.example/com.example.Main}".
        String componentName = "ComponentInfo{" + pname + "/" + aname + "}";
        String drawable = mPackagesDrawables.get(componentName);
        if (drawable != null)
        {
            return loadDrawable(drawable, iconPack);
        }
        else
        {
            return def;
        }
    }

    /**
     * Resolves the icon pack drawable id for the launch component of a package,
     * or 0 if the icon pack has none.
     */
    public static int getDrawableId(AppCompatActivity context, String iconPack, String pName, Drawable drawable){
        if (!mLoaded) {
            load(context, iconPack);
        }
        // No pack Resources are held when the pack could not be loaded, e.g. it is not installed.
        if (iconPackres == null) {
            return 0;
        }
        PackageManager pManager = context.getPackageManager();
        // componentName stays null for packages without a launch intent.
        String componentName = pManager.getLaunchIntentForPackage(pName) != null
                ? pManager.getLaunchIntentForPackage(pName).getComponent().toString() : null;
        String name = mPackagesDrawables.get(componentName);

        int drawableId = 0;

        if(name != null){
            drawableId = iconPackres.getIdentifier(name, "drawable", iconPack);
        }else if (componentName != null) {
            // derive a drawable name from the component, e.g. com_pkg_com_pkg_activity
            int startIndex = componentName.indexOf("{") + 1;
            int endIndex = componentName.indexOf("}", startIndex);
            if (endIndex > startIndex) {
                // For "ComponentInfo{com.Foo/com.Foo.Main}" this gives "com_foo_com_foo_main". The
                // result is used only if the pack has a drawable by that name; otherwise 0 is
                // returned.
                String iconName = componentName.substring(startIndex, endIndex).toLowerCase(Locale.getDefault()).replace(".", "_").replace("/", "_");
                if (iconPackres.getIdentifier(iconName, "drawable", iconPack) > 0) {
                    return iconPackres.getIdentifier(iconName, "drawable", iconPack);
                }
            }
        }

        return drawableId;
    }

    /**
     * Clear the stored icon pack.
     */
    public static void clearIconPackStuff() {
        // Empties the mapping so the next lookup reloads; iconPackres stays until a later load
        // replaces it.
        mLoaded = false;
        mPackagesDrawables.clear();
    }

}
