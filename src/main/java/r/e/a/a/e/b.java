package r.e.a.a.e;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

/**
 * REQUIRED: stands in for an obfuscated list-divider helper (r.e.a.a.e.b) that the add-to-cart
 * dialog uses: c(height px) and b(colour) set the divider between the rows of the list, and a()
 * applies it. The second constructor argument is the view placed with the list; it keeps its own
 * look.
 */
public class b {
    private final ListView listView;
    private int height = 1;
    private int color;

    public b(ListView listView, View footerView) {
        this.listView = listView;
    }

    /**
     * Height is in pixels. The default of 1 applies when c is never called.
     */
    public b c(int height) {
        this.height = height;
        return this;
    }

    public b b(int color) {
        this.color = color;
        return this;
    }

    /**
     * The list is not changed until this runs, so call it after c and b.
     */
    public void a() {
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(height);
    }
}
