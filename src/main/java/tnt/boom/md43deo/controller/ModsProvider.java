/*
 * Loads the mod catalog once per process from a JSON asset into a shared list of Mod objects,
 * marking each one as a favorite when its file path is in a string set kept in the default shared
 * preferences. Callers get the list through getMods, change favorite flags on the Mod objects
 * directly, and then call notifyDataSetChanged so every listener still alive can reload. saveMods
 * writes the current favorites back to preferences. Listeners are held through weak references,
 * and any whose target was collected are dropped during notification.
 */
package tnt.boom.md43deo.controller;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tnt.boom.md43deo.R;
import tnt.boom.md43deo.models.Mod;

public class ModsProvider {
    private static final String TAG = "ModsProvider";

    /**
     * Created lazily by addListener; null means nobody has registered yet.
     */
    private List<WeakReference<Listener>> listeners;

    private List<Mod> modList;

    private Application application;

    /**
     * The single instance. The Application passed on the first call is the one used for assets and
     * preferences, and later arguments are ignored.
     */
    private static ModsProvider instanse;

    public static ModsProvider getInstance(Application application) {
        if (instanse == null) {
            instanse = new ModsProvider(application);
        }
        return instanse;
    }

    public void addListener(WeakReference<Listener> listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(WeakReference<Listener> listener) {
        if (listeners == null) {
            this.listeners = new ArrayList<>();
        }
        listeners.remove(listener);
    }

    private ModsProvider(Application application) {
        Log.v(TAG, "constructor");
        this.application = application;
        modList = readJsonFile();
    }

    private List<Mod> readJsonFile() {
        long timeExec = System.currentTimeMillis();
        List<Mod> workingModList = new ArrayList<>();

        Log.v(TAG, "readJsonFile");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(application);

        // Null on a first run, when nothing has been saved, so every mod starts as not favorite.
        Set<String> savedSet = sharedPref.getStringSet("FavoriteModsFiles", null);
        try (InputStream is = application.getAssets().open(application.getString(R.string.json_file_path))) {

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String jsonSTR = new String(buffer, "UTF-8");
            JSONObject json = new JSONObject(jsonSTR);
            // Each element of the "zim_list" array becomes one Mod, in array order.
            JSONArray jsonArray = json.getJSONArray("zim_list");

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                Iterator<String> iterator = obj.keys();
                Mod mod = new Mod();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // the last character of a key selects the field it fills
                    switch (key.charAt(key.length() - 1)) {
                        // For example, a key ending in '3' sets the title, and keys ending in any
                        // character other than 1 to 4 are ignored.
                        case ('1'):
                            // The value names an image file in the assets under the fixed folder
                            // prefix, and the drawable is decoded here, while loading.
                            String imgName = obj.get(key).toString();
                            if (application != null) {
                                InputStream drawbleIs = application.getAssets().open("johannaaa/" + imgName);
                                mod.setImage(Drawable.createFromStream(drawbleIs, null));
                                drawbleIs.close();
                            }
                            break;
                        case ('2'):
                            mod.setPathToMode((String) obj.get(key));
                            // The favorite flag is set only when this key is read, by comparing
                            // the mod's path with the saved set of paths.
                            boolean isFavorite = savedSet != null && savedSet.contains(mod.getPathToMode());

                            mod.setFavorite(isFavorite);
                            break;
                        case ('3'):
                            mod.setTitle((String) obj.get(key));
                            break;
                        case ('4'):
                            mod.setDescription((String) obj.get(key));
                            break;
                    }
                }
                workingModList.add(mod);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        for(Mod mod:workingModList){
            Log.v(TAG," ModList: " + mod.toString());
        }
        Log.d(TAG, " readJSONFile time execution: " + (System.currentTimeMillis() - timeExec));
        return workingModList;
    }

    public List<Mod> getMods(boolean favoritesOnly) {
        if (favoritesOnly) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both branches return a new list holding only favorites; the stream form needs
                // API 24.
                return modList.stream().filter(Mod::isFavorite).collect(Collectors.toList());
            }
            List<Mod> workingList = new ArrayList<>();
            for (Mod mod : modList) {
                if (mod.isFavorite()) {
                    workingList.add(mod);
                }
            }
            return workingList;
        }
        // The unfiltered result is the shared list itself, so callers see and change the same Mod
        // objects.
        return modList;
    }

    public void saveMods() {
        // Rebuilt from scratch, so a mod unstarred since the last save leaves the stored set.
        Set<String> savedSet = new HashSet<>();
        for (Mod mod : modList) {
            if (mod.isFavorite()) {
                savedSet.add(mod.getPathToMode());
            }
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(application);
        sharedPref.edit().putStringSet("FavoriteModsFiles", savedSet).apply();
    }

    public void notifyDataSetChanged() {
        Log.v(TAG, "notifyDataSetChanged: " + (listeners != null ? listeners.size() : 0));
        if (listeners == null) {
            return;
        }
        Iterator<WeakReference<Listener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<Listener> listener = iterator.next();
            Listener current = listener.get();
            if (current != null) {
                current.dataSetChanged();
            }else {
                // Drops entries whose listener has been garbage collected; removing through the
                // iterator lets the loop continue.
                iterator.remove();
            }
        }
    }

    public interface Listener {
        void dataSetChanged();
    }
}
