package com.torretix.main.kstTool;

/**
 * Holds the two-button dialog callback used by BaseApplication's custom dialogs.
 */
public class KstAlertDialogFragment {

	public interface KstDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
