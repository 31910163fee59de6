package com.torretix.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torretix.main.ui.ActivityMain;
import com.torretix.main.ui.LoginActivity;
import com.torretix.tecus.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the platform's part only. It starts the cloud and hub stand-ins, opens the
 * launcher, signs in with -Duser / -Dpassword, and prints what each screen reached shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 9);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print("LoginActivity", login);
		JobTestSupport.submitLogin(login, System.getProperty("user", JobTestSupport.ALICE), System.getProperty("password", JobTestSupport.ALICE_PWD));
		Intent next = JobTestSupport.nextStarted(20000);
		// Anything other than ActivityMain, or nothing within 20 s, counts as refused: the latest
		// toast's text is printed as the reason, and any screen started instead is built and
		// printed.
		if (next == null || !ActivityMain.class.getName().equals(next.getComponent().getClassName())) {
			System.out.println("Sign-in refused: " + ((TextView) ShadowToast.getLatestToast().getView()).getText());
			if (next != null) {
				print("LoginActivity", Robolectric.buildActivity(LoginActivity.class, next).setup().get());
			}
			return;
		}
		Activity main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		// Gives ActivityMain's startup work three seconds on the main looper before any tab is
		// clicked.
		runFor(3000);
		int[] tabs = {R.id.layout_bottom_groups1, R.id.layout_bottom_groups2, R.id.layout_bottom_groups, R.id.layout_bottom_more};
		String[] names = {"Home", "Scenes", "Messages", "More"};
		// tabs and names are parallel arrays, matched index for index.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			runFor(1500);
			print("ActivityMain, tab " + names[i], main);
		}
	}

	/** Runs the main looper for ms, its clock keeping pace. */
	private static void runFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The deadline runs one second past ms, so await never fails before the time condition
		// turns true.
		JobTestSupport.await(() -> System.currentTimeMillis() > end, ms + 1000);
	}

	private static void print(String title, Activity activity) {
		System.out.println("=== " + title);
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		// Checked before the AdapterView branch, because an ExpandableListView is also an
		// AdapterView. Groups print one level in and their children two, with the last-child flag
		// true only for index getChildrenCount(g) - 1.
		if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() != null) {
			ExpandableListAdapter a = ((ExpandableListView) view).getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++) {
				print(a.getGroupView(g, true, null, (ViewGroup) view), indent + "  ");
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					print(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, (ViewGroup) view), indent + "    ");
				}
			}
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			// Every adapter position is rendered through getView with no recycled view, so rows
			// not laid out on screen are printed too.
			Adapter a = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				print(a.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
