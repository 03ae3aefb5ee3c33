package com.elneren;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.res.ResourcesCompat;

import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

import java.io.File;

/**
 * All members are static and take a Context, which supplies the resources, the cache directory and
 * the preferences each method needs.
 */
public class MyTheme {

    /**
     * Default accent colours as #RRGGBB strings, parsed by Color.parseColor only when no stored
     * value exists. For example, "#a80600" parses to the opaque int 0xFFA80600.
     */
    private static String COLOR_A = "#a80600";
    private static String COLOR_B = "#c7b408";
    private static String COLOR_C = "#04c4d9";



    /**
     * Returns a Bitmap rather than a Drawable, unlike the other image getters. theme_name must not
     * be null, since equalsIgnoreCase is called on it. BitmapFactory.decodeFile returns null when
     * the file is absent or cannot be decoded, and that null goes straight back to the caller.
     */
    public static Bitmap getWallpaper(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            // For theme "dark" the decoded path is <cache>/.CompLauncher//dark/wallpaper.jpg.
            // String.valueOf on the parsed Uri gives back that same text, and the file system
            // reads the doubled slash as a single separator.
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/wallpaper.jpg");
            return BitmapFactory.decodeFile(String.valueOf(uri));
        } else {
            // An empty name selects the bundled wallpaper resource, decoded at the density scaling
            // that decodeResource applies.
            return BitmapFactory.decodeResource(context.getResources(),R.drawable.wallpaper);
        }

    }//end of getWallpaper


    /**
     * Unlike the other getters that decode a file, this one checks that the file exists first. It
     * returns null when the file is missing, so callers must handle a null Drawable for a named
     * theme that lacks this image. An empty name still yields the bundled resource.
     */
    public static Drawable getSideLineLeft(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/side_line_left.png");

            // This path must stay identical to the one in uri. The existence check is tested
            // against it, while the decode uses the Uri string.
            File file=new File(yourAppDataPath + "/.CompLauncher//" + theme_name + "/side_line_left.png");
            if(file.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
                // A file that exists but fails to decode still yields a null bitmap, which is
                // wrapped in a BitmapDrawable rather than returned as null.
                return new BitmapDrawable(context.getResources(), bitmap);
            } else {
                return null;
            }


        } else {

            // Passing a null Resources.Theme loads the drawable without resolving any theme
            // attributes.
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.side_line_left,null);
        }

    }//end of getSideLineLeft



    /**
     * Mirrors getSideLineLeft for side_line_right.png, including the null return when the file is
     * missing and the bundled fallback for an empty name.
     */
    public static Drawable getSideLineRight(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/side_line_right.png");

            File file=new File(yourAppDataPath + "/.CompLauncher//" + theme_name + "/side_line_right.png");
            if(file.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
                return new BitmapDrawable(context.getResources(), bitmap);
            } else {
                return null;
            }


        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.side_line_right,null);
        }

    }//end of getSideLineRight


    /**
     * Decodes without an existence check. A missing file makes decodeFile return null, and the
     * BitmapDrawable then wraps no bitmap, so the caller gets a non-null Drawable that draws
     * nothing and reports -1 for its intrinsic size.
     */
    public static Drawable getBottomDial(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/bottom_dial.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            // The bundled fallback, used only when theme_name is empty.
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_dial,null);
        }


    }//end of getBottomDial


    /**
     * Same pattern as getBottomDial, reading app_back.png for a named theme. A missing file again
     * gives an empty, non-null drawable.
     */
    public static Drawable getAppBack(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/app_back.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.app_back,null);
        }

    }//end of getAppBack


    /**
     * Reads bottom_shape.png for a named theme. It is a separate file from
     * bottom_shape_circle.png, which the next getter loads.
     */
    public static Drawable getBottomShape(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/bottom_shape.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_shape,null);
        }

    }//end of getBottomShape


    /**
     * Reads bottom_shape_circle.png, or the bundled resource of the same name when theme_name is
     * empty.
     */
    public static Drawable getBottomShapeCircle(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/bottom_shape_circle.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bottom_shape_circle,null);
        }

    }//end of getBottomShapeCircle


    /**
     * Reads dots_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getDotsIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/dots_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.dots_icon,null);
        }

    }//end of getDotsIcon


    /**
     * Reads grid_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getGridIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/grid_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.grid_icon,null);
        }

    }//end of getGridIcon


    /**
     * Reads list_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getListIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/list_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.list_icon,null);
        }

    }//end of getListIcon


    /**
     * Reads add_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getAddIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/add_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.add_icon,null);
        }

    }//end of getAddIcon


    /**
     * Reads edit_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getEditIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/edit_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.edit_icon,null);
        }

    }//end of getEditIcon


    /**
     * Reads search_back.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getSearchBack(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/search_back.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.search_back,null);
        }

    }//end of getSearchBack


    /**
     * Reads search_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getSearchIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/search_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.search_icon,null);
        }

    }//end of getSearchIcon


    /**
     * Here the file name and the resource name differ. A named theme must supply restore_icon.png,
     * while the empty-name fallback is the resize_icon resource.
     */
    public static Drawable getWidgetOption(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/restore_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.resize_icon,null);
        }

    }//end of getWidgetOption


    /**
     * Reads main_character.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getMainCharacter(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/main_character.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.main_character,null);
        }

    }//end of getMainCharacter


    /**
     * Reads top_box.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getTopBox(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/top_box.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.top_box,null);
        }

    }//end of getTopBox


    /**
     * Reads stark_indus.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getStarkImage(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/stark_indus.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.stark_indus,null);
        }

    }//end of getStarkImage


    /**
     * Reads settings_icon.png, or the bundled resource of the same name when theme_name is empty.
     */
    public static Drawable getSettingsIcon(Context context, String theme_name){

        if (!theme_name.equalsIgnoreCase("")) {
            String yourAppDataPath = context.getCacheDir().toString();
            Uri uri = Uri.parse(yourAppDataPath + "/.CompLauncher//" + theme_name + "/settings_icon.png");
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {

            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.settings_icon,null);
        }

    }//end of getSettingsIcon


    /**
     * Returns the ARGB int stored under "color_a", or the parsed COLOR_A when the key is absent.
     * With nothing stored, the result is 0xFFA80600. If the key holds a value of another type,
     * getInt throws ClassCastException.
     */
    public static int getColorA(Context mContext)
    {

        // Every colour getter and setter must use the same "mypref" file and key, or stored
        // values will not be read back.
        SharedPreferences pref = mContext.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        return pref.getInt("color_a", Color.parseColor(COLOR_A));
    }
    /**
     * Same lookup as getColorA under "color_b", defaulting to the parsed COLOR_B.
     */
    public static int getColorB(Context mContext)
    {
        SharedPreferences pref = mContext.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        return pref.getInt("color_b",Color.parseColor(COLOR_B));
    }
    /**
     * Same lookup as getColorA under "color_c", defaulting to the parsed COLOR_C.
     */
    public static int getColorC(Context mContext)
    {
        SharedPreferences pref = mContext.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE);
        return pref.getInt("color_c", Color.parseColor(COLOR_C));
    }

    /**
     * Stores any int as given, with no check of alpha or range. commit() writes the preference
     * file before returning, so it blocks the calling thread until the write completes.
     */
    public static void setColorA(Context mContext, int input)
    {
        mContext.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE).edit().putInt("color_a", input).commit();
    }

    /**
     * Writes "color_b", the key getColorB reads.
     */
    public static void setColorB(Context mContext, int input)
    {
        mContext.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE).edit().putInt("color_b", input).commit();
    }

    /**
     * Writes "color_c", the key getColorC reads.
     */
    public static void setColorC(Context mContext, int input)
    {
        mContext.getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE).edit().putInt("color_c", input).commit();
    }


}//end of MyTheme
