package com.garlenex.dcy;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;

/**
 * The start, not a test: the stand-in server, MainActivity launched as Android would under Robolectric,
 * and what the home screen shows once its requests have come back.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		MainActivity main = start(MainActivity.class);
		// Prints only after both server texts have arrived, so the output shows data rather than
		// empty fields.
		until(() -> text(main, R.id.index_auto_scroll_text).length() > 0 && text(main, R.id.index_title).length() > 0);
		System.out.println("title:   " + text(main, R.id.title_tv_title));
		System.out.println("banner:  " + text(main, R.id.index_title));
		System.out.println("scroll:  " + text(main, R.id.index_auto_scroll_text));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_group);
		// One line per tab, marking the one that is checked.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			System.out.println("tab:     " + tab.getText() + (tab.isChecked() ? " (shown)" : ""));
		}
	}
}
