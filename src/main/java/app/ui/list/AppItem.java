package app.ui.list;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a row of the list; checked is the row's selection.
 */
public class AppItem {
    public String name;
    public Drawable icon;
    public String packageName;
    public String sizeText;
    public Long size;
    public Long installTime;
    public boolean checked = false;

    /**
     * installTime arrives as a primitive long and is boxed into the Long field, so it is never
     * null; size may be.
     */
    public AppItem(String name, Drawable icon, String packageName, String sizeText, Long size, long installTime) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.sizeText = sizeText;
        this.size = size;
        this.installTime = installTime;
    }
}
