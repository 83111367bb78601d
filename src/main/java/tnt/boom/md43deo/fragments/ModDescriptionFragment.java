/*
 * Shows one mod's image, title, description and favorite star, and offers a download button. The
 * button copies the mod's file from the assets to the app's external files folder and then hands
 * that copy to another app through a view intent. newInstance passes the mod in directly and also
 * saves its file path in the arguments, so a fragment recreated by the system can look the same
 * Mod up again in ModsProvider. Toggling the star changes the shared Mod and notifies the
 * provider, so the list screens refresh too.
 */
package tnt.boom.md43deo.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tnt.boom.md43deo.R;
import tnt.boom.md43deo.controller.ModsProvider;
import tnt.boom.md43deo.models.Mod;

public class ModDescriptionFragment extends Fragment {
    private static final String TAG = "ModDescriptionFragment";

    // the file of the mod shown, to find it again when the fragment is recreated
    private static final String ARG_PATH_TO_MODE = "pathToMode";

    private Mod mod;

    /**
     * Written by the copy thread and read later on the main thread when install is tapped;
     * volatile makes the written path visible across threads. It stays null until the copy returns
     * and is null again if the copy failed.
     */
    volatile String pathToModeExternalStorage;

    public static ModDescriptionFragment newInstance(Mod mod) {
        ModDescriptionFragment fragment = new ModDescriptionFragment();
        fragment.mod = mod;
        Bundle args = new Bundle();
        args.putString(ARG_PATH_TO_MODE, mod.getPathToMode());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null here means the fragment was recreated without newInstance, so the saved path is
        // matched against every mod. If several match, the last one wins, and if none match the
        // field stays null.
        if (mod == null) {
            for (Mod each : ModsProvider.getInstance(getActivity().getApplication()).getMods(false)) {
                if (each.getPathToMode().equals(getArguments().getString(ARG_PATH_TO_MODE))) {
                    mod = each;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_mod_description, container, false);
        ImageView modDescriptionImage = rootView.findViewById(R.id.modDescriptionImage);
        ImageView starImage = rootView.findViewById(R.id.starImage);
        TextView modTitle = rootView.findViewById(R.id.modTitle);
        TextView modDescription = rootView.findViewById(R.id.modDescription);
        ImageView backArrow = rootView.findViewById(R.id.backArrow);
        backArrow.setOnClickListener(v -> getActivity().onBackPressed());

        // A new drawable is made from the image's constant state, so this view gets its own
        // instance rather than the one bound in the list card.
        modDescriptionImage.setImageDrawable(mod.getImage().mutate().getConstantState().newDrawable());

        starImage.setImageResource(mod.isFavorite() ? R.drawable.ic_favorite :R.drawable.ic_non_favorite);

        starImage.setOnClickListener(v -> {
            mod.setFavorite(!mod.isFavorite());
            ModsProvider.getInstance(getActivity().getApplication()).notifyDataSetChanged();
            starImage.setImageResource(mod.isFavorite() ? R.drawable.ic_favorite :R.drawable.ic_non_favorite);
        });

        modTitle.setText(mod.getTitle());
        modDescription.setText(mod.getDescription());
        ImageView downloadButton = rootView.findViewById(R.id.download_button);

        downloadButton.setOnClickListener(v -> {
            TextView downloadButtonText = rootView.findViewById(R.id.download_button_text);
            downloadButtonText.setText(R.string.downloading);
            // Runs for two seconds with one-second ticks that do nothing. When it ends, the label
            // changes to install and the button is re-enabled with a new listener that launches
            // the copied file.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    downloadButtonText.setText(R.string.install);
                    downloadButton.setClickable(true);
                    downloadButton.setOnClickListener((v1) -> startMinecraft(pathToModeExternalStorage));
                }
            }.start();

            // Disabled so that repeated taps during the two seconds don't start more timers and
            // copies.
            downloadButton.setClickable(false);

            // The copy does file I/O off the main thread, and its result lands in the volatile
            // field.
            new Thread(() -> pathToModeExternalStorage = copyFileToExternalStorage("johannaaa/" + mod.getPathToMode())).start();
        });

        Log.v(TAG, "Mod: title: " + mod.getTitle());
        return rootView;
    }

    /**
     * Keeps the asset's relative path under the app's external files directory, so an asset at
     * prefix/name ends up at that directory/prefix/name; parent folders are created first.
     */
    private String copyFileToExternalStorage(String path) {
        String newPath = null;
        try {
            InputStream inputStream = getActivity().getAssets().open(path);
            File outFile = new File(getActivity().getExternalFilesDir(null), path);
            outFile.getParentFile().mkdirs();
            outFile.createNewFile();
            OutputStream output = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            inputStream.close();
            output.flush();
            output.close();
            newPath = outFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Log.v(TAG, "copyFileToExternalStorage: newPath: " + newPath);
        return newPath;
    }

    final void startMinecraft(String path) {
        Log.v(TAG, "Path: " + path);
        // A view intent limited to the package set here, with the copy's absolute path placed
        // inside a custom-scheme URI.
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setPackage("com.mojang.minecraftpe")
                .setData(Uri.parse("minecraft://?=import=" + path))
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // Minecraft isn't installed.
            try {
                // Falls back to the store page for the package named in the string resources.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.package_name))));
            } catch (ActivityNotFoundException anfe) {
                // We can't even launch the Play store,
                // Follow the link as a last resort.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.package_name))));
            }
        }
    }
}
