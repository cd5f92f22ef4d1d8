/*
 * Array adapter for spinners that styles the row text: the closed spinner shows the item centered
 * in the default font at a fixed size, while dropdown rows use the secondary font. Fonts and size
 * are read once in the constructor and reused for every row.
 */
package maxime.peron.ez.bluetooth.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.FontsUtils;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private final Typeface mCustomFont;
    private final Typeface mCustomFontSecondary;
    private final float mTextSize;

    /**
     * The layout passed as resource must contain a TextView with id android.R.id.text1, because
     * both getView and getDropDownView look it up and cast it.
     */
    public SpinnerAdapter(final Context context, final int resource, final String[] objects) {
        super(context, resource, objects);
        //get the default font
        String fontName = context.getString(R.string.ezbluetooth_font_default);
        mCustomFont = FontsUtils.getFont(context, fontName);
        //get the secondary font
        fontName = context.getString(R.string.ezbluetooth_font_default_secondary);
        mCustomFontSecondary = FontsUtils.getFont(context, fontName);
        //get the text size
        mTextSize = context.getResources().getDimension(R.dimen.ezbluetooth_home_list_item_spinner_text_size);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The base adapter fills in the item text, and this method only changes its styling.
        View view = super.getView(position, convertView, parent);

        TextView spinnerText = ((TextView) view.findViewById(android.R.id.text1));
        spinnerText.setTypeface(mCustomFont);
        // getDimension gives pixels, so the size is set in pixels.
        spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // The typeface, size and gravity are applied again on each call, so recycled views always
        // get the same style.
        spinnerText.setGravity(Gravity.CENTER);

        return view;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // Only the typeface is changed here; text size and gravity stay as the layout defines
        // them.
        View view = super.getDropDownView(position, convertView, parent);

        TextView spinnerText = ((TextView) view.findViewById(android.R.id.text1));
        spinnerText.setTypeface(mCustomFontSecondary);

        return view;
    }
}
