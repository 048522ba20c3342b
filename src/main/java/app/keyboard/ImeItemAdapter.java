/*
 * Shows icon items in a list: ArrayAdapter builds each row, and the matching item's icon is then
 * placed at the left of the row's text1 TextView.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priroto.atx.winkit.KPTAdaptxtIME;

public final class ImeItemAdapter extends ArrayAdapter<KPTAdaptxtIME.IconItem> {

   final KPTAdaptxtIME ime;
   final KPTAdaptxtIME.IconItem[] items;

    /**
     * objects supply the row text while items supply icons by position, so items needs an entry
     * for every position in objects.
     */
    public ImeItemAdapter(KPTAdaptxtIME ime, Context context, int resource, int textViewResourceId, KPTAdaptxtIME.IconItem[] objects, KPTAdaptxtIME.IconItem[] items) {
        super(context, resource, textViewResourceId, objects);
        this.ime = ime;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textField = (TextView) view.findViewById(android.R.id.text1);
        textField.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
        // Padding is 30 dp turned into pixels and rounded: at density 2.0, 30 × 2 + 0.5 = 60.5,
        // cast to 60.
        textField.setCompoundDrawablePadding((int) (30.0F * ime.getResources().getDisplayMetrics().density + 0.5F));
        return view;
    }

}
