/*
 * Stores a list of strings in the default shared preferences as one JSON array string under a key
 * the caller picks, and reads it back as a list. The constructor needs a non-null Context: without
 * one, prefs stays null, saveArray does nothing and getArray returns an empty list. getArray also
 * returns a fresh empty list when the key was never written or when the stored text does not parse
 * as a JSON array.
 */
package com.elneren.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayHelper {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;

    public ArrayHelper(Context c){
        context=c;
        if(context!=null){
            prefs= PreferenceManager.getDefaultSharedPreferences(c);
            editor=prefs.edit();
        }
    }

    public void saveArray(String key,ArrayList<String>myArrayList){
        JSONArray json = new JSONArray(myArrayList);

        if(prefs!=null){
            // The old value is removed and the new JSON text is put on the same editor, so one
            // commit replaces it.
            editor.remove(key);
            editor.putString(key, json.toString());
            // commit writes synchronously, so the calling thread waits until the value is stored.
            editor.commit();
        }
    }

    public ArrayList<String> getArray(String key){
        if(prefs!=null){
            ArrayList<String> myArrayList=new ArrayList<>();
            // The sentinel default marks a missing key. matches takes a regex, but this sentinel
            // has no special characters, so it works as an exact comparison.
            String storedJson = prefs.getString(key, "NOPREFSAVED");
            if(storedJson.matches("NOPREFSAVED")){
                //nothing saved yet, using default array
                return getDefaultArray();
            }else{
                try {
                    JSONArray jsonArray = new JSONArray(storedJson);//if we can parse the string, return valid array
                    for(int i=0; i<jsonArray.length(); i++){
                        myArrayList.add(jsonArray.getString(i));
                    }
                    return myArrayList;
                } catch (JSONException e) {
                    //catch invalid formatted string data, return default array
                    return getDefaultArray();
                }
            }
        }else{
            return getDefaultArray();
        }
    }

    private ArrayList<String> getDefaultArray(){
        // A new list is built on each call, so a caller can change it without touching stored
        // data.
        return new ArrayList<>();
    }
}
