package com.ixlaren.chat.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji codes in message text ("emoji_12") shown as the drawable of the same name.
 */
public class EmojiUtil {

	/** content with each match of regex that names a drawable replaced by its image; others stay text. */
	public static CharSequence getExpressionString(Context context, String content, String regex) {
		// The spans go on a copy; content itself is left as it is.
		SpannableString text = new SpannableString(content);
		Matcher matcher = Pattern.compile(regex).matcher(content);
		while (matcher.find()) {
			// 0 means no drawable has that name, and the match stays as text.
			int id = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
			if (id != 0) {
				text.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}
}
