// Stand-in for com.google.android.gms.location.places.AutocompletePrediction (Google Play services
// Places, which cannot run here): one prediction of the place web API's autocomplete call. A style
// given to a getter marks the parts of the text that matched the query.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AutocompletePrediction {

    private final JSONObject json;

    /** One entry of "predictions": place_id, description, matched_substrings, structured_formatting. */
    AutocompletePrediction(JSONObject json) {
        this.json = json;
    }

    public String getPlaceId() {
        return json.optString("place_id");
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        JSONObject parts = json.optJSONObject("structured_formatting");
        return styled(parts == null ? "" : parts.optString("main_text"), parts == null ? null : parts.optJSONArray("main_text_matched_substrings"), matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        JSONObject parts = json.optJSONObject("structured_formatting");
        return styled(parts == null ? "" : parts.optString("secondary_text"), parts == null ? null : parts.optJSONArray("secondary_text_matched_substrings"), matchStyle);
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(json.optString("description"), json.optJSONArray("matched_substrings"), matchStyle);
    }

    /** Without a style, the plain text; with one, the text with the style over each {offset, length} match. */
    private static CharSequence styled(String text, JSONArray matches, CharacterStyle style) {
        if (style == null) {
            return text;
        }
        SpannableString styledText = new SpannableString(text);
        for (int i = 0; matches != null && i < matches.length(); i++) {
            JSONObject match = matches.optJSONObject(i);
            int start = Math.min(match.optInt("offset"), text.length());
            int end = Math.min(start + match.optInt("length"), text.length());
            styledText.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }
}
