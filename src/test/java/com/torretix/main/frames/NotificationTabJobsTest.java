package com.torretix.main.frames;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.ALICE_PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.BindJpushEvent;
import com.torretix.main.pojo.X2NotifiyMsgGroupVo;
import com.torretix.main.pojo.X2NotifiyMsgItemVo;
import com.torretix.main.ui.ActivityMain;
import com.torretix.main.view.ActionItem;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.CloudStandIn;

/** The Messages tab of ActivityMain, reached by signing in and selecting the tab, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabJobsTest {
	/** Alice's notifications as the data file has them, by day, newest first. */
	private static final String ALL = "2024-05-02: 104 103 | 2024-05-01: 102 101";

	private CloudStandIn cloud;
	private ActivityMain main;
	private View tab;
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 7);
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Signs in from the launcher and selects ActivityMain's Messages tab. */
	private void openTab(String user, String pwd) throws Exception {
		main = JobTestSupport.signIn(user, pwd).get();
		settle();
		main.findViewById(R.id.layout_bottom_groups).performClick();
		settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentNotificationN) {
				tab = f.getView();
			}
		}
		list = (ExpandableListView) tab.findViewById(R.id.expandablelistview_notify);
	}

	/**
	 * Runs the main looper until the screen's background work has ended and its results are
	 * handled: three rounds in a row with none of it running.
	 */
	private static void settle() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 3; quiet = busy() ? 0 : quiet + 1) {
			assertTrue("still busy", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : t.getValue()) {
				if (t.getKey() != Thread.currentThread() && (f.getClassName().startsWith("com.torretix.main.task.")
						|| f.getClassName().startsWith("com.torretix.main.frames.") || f.getClassName().startsWith("com.torretix.main.ui."))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The list as shown: each day with the ids of its notifications, e.g. "2024-05-02: 104 103 | 2024-05-01: 102". */
	private String shown() {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			sb.append(g > 0 ? " | " : "").append(((X2NotifiyMsgGroupVo) a.getGroup(g)).getReportdate()).append(':');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append(' ').append(((X2NotifiyMsgItemVo) a.getChild(g, c)).getNotificationid());
			}
		}
		return sb.toString();
	}

	/** The row on screen whose text starts with text, scrolling the list to it. */
	private View row(String text) {
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView message = (TextView) list.getChildAt(i).findViewById(R.id.textView_message);
				if (message != null && message.getText().toString().startsWith(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String string(int id) {
		return BaseApplication.getInstance().getString(id);
	}

	/** Opens the title bar's menu and taps the entry labelled label. */
	private void menu(int label) throws Exception {
		tab.findViewById(R.id.textview_fragment_right_name).performClick();
		PopupWindow popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ActionItem) grid.getAdapter().getItem(i)).mTitle.equals(string(label))) {
				grid.performItemClick(null, i, i);
			}
		}
		settle();
	}

	/** Confirms the latest prompt (its OK is the negative button). */
	private static void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
	}

	/** A finger drag of (dx, dy) pixels starting at (x, y) of the window. */
	private void drag(float x, float y, float dx, float dy) throws Exception {
		View root = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	/** A swipe across the middle of the list area: dx < 0 to the left. */
	private void swipe(float dx) throws Exception {
		View area = tab.findViewById(R.id.mPullRefreshView);
		int[] at = new int[2];
		area.getLocationInWindow(at);
		drag(at[0] + area.getWidth() / 2f - dx / 2, at[1] + area.getHeight() / 2f, dx, 0);
	}

	/** Pulls the list down from its top edge (dy > 0) or up from its bottom edge (dy < 0). */
	private void pull(float dy) throws Exception {
		View area = tab.findViewById(R.id.mPullRefreshView);
		int[] at = new int[2];
		area.getLocationInWindow(at);
		drag(at[0] + area.getWidth() / 2f, dy > 0 ? at[1] + 5 : at[1] + area.getHeight() - 5, 0, dy);
	}

	private RadioButton category(int id) {
		return (RadioButton) tab.findViewById(id);
	}

	private JsonArray serverList(String user) {
		return cloud.user(user).getAsJsonArray("notifications");
	}

	private static JsonObject notification(int id, String message, String devicetype, String reporttime) {
		return JsonParser.parseString("{\"notificationid\": " + id + ", \"message\": \"" + message + "\", \"majortype\": \"zWave\","
				+ " \"devicetype\": \"" + devicetype + "\", \"deviceid\": \"" + JobTestSupport.HUB_UUID + "\", \"name\": \"Device " + id + "\","
				+ " \"appendmessage\": \"\", \"appendjson\": {\"edit\": \"lockusername\"}, \"unalarmphonenumber\": \"\", \"reporttime\": \""
				+ reporttime + "\"}").getAsJsonObject();
	}

	/** The tab shows every notification once, grouped by day; a category shows only its own. */
	@Test
	public void browseByCategory() throws Exception {
		openTab(ALICE, ALICE_PWD);
		assertTrue(category(R.id.notifymsg_radio_btn1).isChecked());
		assertEquals(ALL, shown());

		category(R.id.notifymsg_radio_btn6).performClick();
		settle();
		assertEquals("2024-05-02: 104 | 2024-05-01: 102", shown());
	}

	/** A swipe to the left moves to the next category, one to the right back to All. */
	@Test
	public void swipeChangesCategory() throws Exception {
		openTab(ALICE, ALICE_PWD);
		swipe(-200);
		assertTrue(category(R.id.notifymsg_radio_btn2).isChecked());
		assertEquals("", shown());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.textview_nodata).getVisibility());

		swipe(200);
		assertTrue(category(R.id.notifymsg_radio_btn1).isChecked());
		assertEquals(ALL, shown());
	}

	/** Pulling down fetches the first page again, with what came in meanwhile. */
	@Test
	public void pullDownRefreshes() throws Exception {
		openTab(ALICE, ALICE_PWD);
		serverList(ALICE).add(notification(99, "dooropen", "4", "2024-04-30T07:00:00"));
		list.setSelection(0);
		settle();
		pull(400);
		assertEquals(ALL + " | 2024-04-30: 99", shown());
	}

	/**
	 * Pulling up at the end of the list loads the next page: page 2, on the first visit, after
	 * another category and a tap on the tab, and after a pull-down refresh.
	 */
	@Test
	public void pullUpLoadsNextPage() throws Exception {
		for (int id = 1; id <= 24; id++) {
			serverList(ALICE).add(notification(id, "dooropen", "4", "2024-04-" + (10 + id / 2) + "T07:00:0" + id % 2));
		}
		openTab(ALICE, ALICE_PWD);
		assertEquals(10, count());
		pullUpAtEnd();
		assertEquals(20, count());

		category(R.id.notifymsg_radio_btn3).performClick();
		settle();
		main.findViewById(R.id.layout_bottom_groups).performClick();
		settle();
		assertEquals(10, count());
		pullUpAtEnd();
		assertEquals(20, count());

		list.setSelection(0);
		settle();
		pull(400);
		assertEquals(10, count());
		pullUpAtEnd();
		assertEquals(20, count());
	}

	private void pullUpAtEnd() throws Exception {
		list.setSelection(list.getCount() - 1);
		settle();
		pull(-400);
	}

	private int count() {
		int n = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			n += list.getExpandableListAdapter().getChildrenCount(g);
		}
		return n;
	}

	/** Search picks a day in the date picker and shows that day's notifications. */
	@Test
	public void searchByDate() throws Exception {
		openTab(ALICE, ALICE_PWD);
		menu(R.string.v_search);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("2024-05-01: 102 101", shown());
	}

	/** Edit mode shows a delete button on every row and the rename button only on the lock-user message; Done leaves it. */
	@Test
	public void editMode() throws Exception {
		openTab(ALICE, ALICE_PWD);
		menu(R.string.v_modify);
		TextView right = (TextView) tab.findViewById(R.id.textview_fragment_right_name);
		assertEquals(string(R.string.v_done), right.getText().toString());
		for (String text : new String[] { "Front door lock opened", "Front door sensor", "Front door lock low", "Home hub" }) {
			assertEquals(text, View.VISIBLE, row(text).findViewById(R.id.operator_delete_btn).getVisibility());
			assertEquals(text, text.endsWith("opened") ? View.VISIBLE : View.INVISIBLE,
					row(text).findViewById(R.id.operator_edit_btn).getVisibility());
		}

		right.performClick();
		settle();
		assertEquals(View.INVISIBLE, row("Front door lock opened").findViewById(R.id.operator_delete_btn).getVisibility());
		assertEquals(View.INVISIBLE, row("Front door lock opened").findViewById(R.id.operator_edit_btn).getVisibility());
	}

	/** Delete on a row, confirmed, removes it on the server and from the list. */
	@Test
	public void deleteOne() throws Exception {
		openTab(ALICE, ALICE_PWD);
		menu(R.string.v_modify);
		row("Front door sensor").findViewById(R.id.operator_delete_btn).performClick();
		confirm();
		assertEquals(string(R.string.t_delete_success), JobTestSupport.toast());
		assertEquals("2024-05-02: 104 | 2024-05-01: 102 101", shown());
		assertEquals(3, serverList(ALICE).size());
	}

	/** The owner renames the lock user; the name field takes at most 20 characters. */
	@Test
	public void renameLockUser() throws Exception {
		openTab(ALICE, ALICE_PWD);
		menu(R.string.v_modify);
		row("Front door lock opened").findViewById(R.id.operator_edit_btn).performClick();
		View popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
		EditText name = (EditText) popup.findViewById(R.id.edittext_name);
		name.setText("Carol from next door, the neighbour");
		assertEquals("Carol from next door", name.getText().toString());
		popup.findViewById(R.id.confrim_btn_ok).performClick();
		settle();

		assertEquals(string(R.string.v_edit_success), JobTestSupport.toast());
		assertEquals("Carol from next door", serverList(ALICE).get(0).getAsJsonObject().get("appendmessage").getAsString());
		assertTrue(((TextView) row("Carol from next door").findViewById(R.id.textView_message)).getText().toString().endsWith("opened"));
	}

	/** A user who sees the hub through a share is not offered the rename. */
	@Test
	public void renameOnlyForOwner() throws Exception {
		cloud.shares().get(0).getAsJsonObject().addProperty("status", 1);
		serverList(JobTestSupport.BOB).add(notification(201, "doorlockopen", "5", "2024-05-03T10:00:00"));
		openTab(JobTestSupport.BOB, JobTestSupport.BOB_PWD);
		menu(R.string.v_modify);
		assertEquals(View.VISIBLE, row("Device 201").findViewById(R.id.operator_delete_btn).getVisibility());
		assertEquals(View.INVISIBLE, row("Device 201").findViewById(R.id.operator_edit_btn).getVisibility());
	}

	/** Clear, confirmed, empties the server's list and the screen's. */
	@Test
	public void clearAll() throws Exception {
		openTab(ALICE, ALICE_PWD);
		menu(R.string.v_clear);
		confirm();
		assertEquals(string(R.string.t_clear_success), JobTestSupport.toast());
		assertEquals("", shown());
		assertEquals(0, serverList(ALICE).size());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.textview_nodata).getVisibility());
	}

	/** Coming back to the tab returns to All and reloads, each notification once. */
	@Test
	public void reloadWhenSelectedAgain() throws Exception {
		openTab(ALICE, ALICE_PWD);
		category(R.id.notifymsg_radio_btn6).performClick();
		settle();
		main.findViewById(R.id.layout_bottom_groups1).performClick();
		settle();
		serverList(ALICE).add(notification(99, "dooropen", "4", "2024-04-30T07:00:00"));

		main.findViewById(R.id.layout_bottom_groups).performClick();
		settle();
		assertTrue(category(R.id.notifymsg_radio_btn1).isChecked());
		assertEquals(ALL + " | 2024-04-30: 99", shown());
	}

	/** An expired session (10012) on a load: the session toast, a new sign-in, and the next load works. */
	@Test
	public void expiredSession() throws Exception {
		openTab(ALICE, ALICE_PWD);
		JobTestSupport.events().clear();
		cloud.reset();
		category(R.id.notifymsg_radio_btn2).performClick();
		settle();
		assertEquals(string(R.string.v_session_timeout), JobTestSupport.toast());
		JobTestSupport.await(() -> JobTestSupport.events().got(BindJpushEvent.class), 10000);
		category(R.id.notifymsg_radio_btn1).performClick();
		settle();
		assertEquals(ALL, shown());
	}

	/** No notifications: an empty list and the no-data text. */
	@Test
	public void emptyList() throws Exception {
		cloud.user(ALICE).add("notifications", new JsonArray());
		openTab(ALICE, ALICE_PWD);
		assertEquals("", shown());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.textview_nodata).getVisibility());
	}
}
