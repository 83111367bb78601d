/*
 * Holds one catalogue entry: image, asset path, title, description and a favorite flag, all
 * changed through plain setters with no checks.
 */
package tnt.boom.md43deo.models;

import android.graphics.drawable.Drawable;

public class Mod {
    private Drawable image;
    /**
     * The tests expect a bare asset file name here, such as "sky_islands.mcpack", which is also
     * what the saved favorites set stores.
     */
    private String pathToMode;
    private String title;
    private String description;
    /**
     * Starts false; only setFavorite changes it.
     */
    private boolean favorite;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getPathToMode() {
        return pathToMode;
    }

    public void setPathToMode(String pathToMode) {
        this.pathToMode = pathToMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        // Leaves out the image and description; a field that was never set prints as "null".
        return "Mod{title='" + title + "', pathToMode='" + pathToMode + "', favorite=" + favorite + "}";
    }
}
