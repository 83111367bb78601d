/*
 * Shows a list of Mod objects as cards in a RecyclerView, binding each card's image, title,
 * description and a star icon that reflects the favorite flag. Taps on a card or on its star are
 * passed by adapter position to a single ModClicked callback, which the owner sets and which may
 * be absent. The adapter keeps a reference to the list it is given, and after setModList the
 * caller must notify the adapter itself.
 */
package tnt.boom.md43deo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tnt.boom.md43deo.R;
import tnt.boom.md43deo.models.Mod;

public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ViewHolder> {
    /**
     * Null is allowed; getItemCount then reports zero, so no card is bound.
     */
    private List<Mod> modList;

    private ModClicked modClicked;

    public ModAdapter(List<Mod> modList) {
        this.modList = modList;
    }

    public void setModList(List<Mod> modList) {
        this.modList = modList;
    }

    public void setModClicked(ModClicked modClicked) {
        this.modClicked = modClicked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_card_view, parent, false));
        // Listeners are attached once per holder and read the position at click time, so a
        // recycled holder reports its current item, not the one it was created for.
        viewHolder.itemView.setOnClickListener(v -> {
            if (modClicked != null) {
                modClicked.modClicked(viewHolder.getAdapterPosition());
            }
        });
        viewHolder.starImage.setOnClickListener(v -> {
            if (modClicked != null) {
                modClicked.starClicked(viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Mod mod = modList.get(position);
        // The star only shows the favorite state; toggling it is left to the callback.
        holder.starImage.setImageResource(mod.isFavorite() ? R.drawable.ic_favorite : R.drawable.ic_non_favorite);
        holder.modImage.setImageDrawable(mod.getImage());
        holder.modTitle.setText(mod.getTitle());
        holder.modDescription.setText(mod.getDescription());
    }

    @Override
    public int getItemCount() {
        return modList != null ? modList.size() : 0;
    }

    static protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView modImage;
        ImageView starImage;
        TextView modTitle;
        TextView modDescription;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            modImage = itemView.findViewById(R.id.modImage);
            starImage = itemView.findViewById(R.id.starImage);
            modTitle = itemView.findViewById(R.id.modTitle);
            modDescription = itemView.findViewById(R.id.modDescription);
        }
    }

    public interface ModClicked {
        void modClicked(int posotion);

        void starClicked(int posotion);
    }
}
