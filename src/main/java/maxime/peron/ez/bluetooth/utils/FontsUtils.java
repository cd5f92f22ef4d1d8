package maxime.peron.ez.bluetooth.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts of the app's assets, each loaded once.
 */
public class FontsUtils {

	private static final Map<String, Typeface> FONTS = new HashMap<String, Typeface>();

	/**
	 * @param name path of the font in the assets
	 */
	public static synchronized Typeface getFont(final Context context, final String name) {

		Typeface font = FONTS.get(name);
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), name);
			FONTS.put(name, font);
		}
		return font;
	}

	/**
	 * Draws its text in one of the app's fonts.
	 */
	public static class TypefaceSpan extends MetricAffectingSpan {

		private final Typeface mTypeface;

		public TypefaceSpan(final Context context, final String name) {
			mTypeface = getFont(context, name);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.setTypeface(mTypeface);
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			updateMeasureState(paint);
		}
	}
}
