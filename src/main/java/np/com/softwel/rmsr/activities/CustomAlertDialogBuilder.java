/*
 * Wraps AlertDialog.Builder so a title can be recoloured after it is set and an icon drawn at a
 * fixed pixel size. The plain title is kept in a field because the coloured one is rebuilt from
 * it, so setTitleColor or setTitleColorHex must follow setTitle, and a later setTitle puts plain
 * text back. Setters return this type so chains keep reaching the extra methods.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * AlertDialog builder with a coloured title and an icon drawn at a given size. A layout given to
 * setView is inflated here, so its views can be looked up through {@link #view}.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    public final Context context;
    public View view;
    /**
     * Starts empty so setTitleColor before any setTitle gives an empty coloured title rather than
     * failing on null.
     */
    private CharSequence title = "";

    public CustomAlertDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public CustomAlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        super.setTitle(title);
        return this;
    }

    public CustomAlertDialogBuilder setIcon(int iconId, int width, int height) {
        Drawable icon = ContextCompat.getDrawable(context, iconId);
        // The drawable is painted into a bitmap of exactly width by height pixels, scaled to those
        // bounds; both must be positive or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        super.setIcon(new BitmapDrawable(context.getResources(), bitmap));
        return this;
    }

    @Override
    public CustomAlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    public CustomAlertDialogBuilder setTitleColor(int color) {
        SpannableString coloredTitle = new SpannableString(title);
        coloredTitle.setSpan(new ForegroundColorSpan(color), 0, coloredTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setTitle(coloredTitle);
        return this;
    }

    public CustomAlertDialogBuilder setTitleColorHex(String color) {
        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot read.
        return setTitleColor(Color.parseColor(color));
    }

    @Override
    public CustomAlertDialogBuilder setView(int layoutResId) {
        // Inflated without a parent, so the root's layout params are ignored; callers reach its
        // children through the view field.
        view = LayoutInflater.from(context).inflate(layoutResId, null);
        super.setView(view);
        return this;
    }
}
