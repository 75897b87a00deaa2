package nz.co.meldavia.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * An ArrayAdapter whose rows are inflated from one layout, wrapped in a row wrapper of the given
 * class (built through its (View) constructor) and bound to their item by {@link #bindItem}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class JSACustomArrayAdapter extends ArrayAdapter {

    private final Class<? extends JSACustomRowWrapper> wrapperClass;
    private final int layoutResId;

    public JSACustomArrayAdapter(Class<? extends JSACustomRowWrapper> wrapperClass, Context context,
            int layoutResId, List items) {
        // getView is overridden, so ArrayAdapter's own text binding for this layout is never used.
        super(context, layoutResId, items);
        this.wrapperClass = wrapperClass;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only a newly inflated row gets a wrapper; a recycled row keeps the wrapper in its tag.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            row.setTag(createWrapper(row));
        }
        // The tag must be the wrapper set above; the cast fails for rows made elsewhere.
        bindItem((JSACustomRowWrapper) row.getTag(), getItem(position));
        return row;
    }

    private JSACustomRowWrapper createWrapper(View row) {
        try {
            // The wrapper class needs a constructor taking exactly one View; setAccessible lets it
            // be non-public.
            Constructor<? extends JSACustomRowWrapper> constructor = wrapperClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(row);
        } catch (Exception e) {
            // A missing or failing constructor shows up when the first row is inflated.
            throw new IllegalStateException("cannot create " + wrapperClass.getName(), e);
        }
    }

    /**
     * Shows the item in the row.
     */
    protected abstract void bindItem(JSACustomRowWrapper wrapper, Object item);
}
