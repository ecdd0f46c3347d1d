package com.vellania.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span that starts its Intent when tapped. The colour, when given, replaces the default link
 * colour.
 */
public class DynamicDataStore extends ClickableSpan {
	private final Context context;
	private final Intent intent;
	private final Integer color;

	public DynamicDataStore(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		this.color = null;
	}

	public DynamicDataStore(int color, Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		this.color = color;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		if (color != null) {
			ds.setColor(color);
		}
	}
}
