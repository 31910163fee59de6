package com.torretix.main.ui;

import static com.torretix.main.JobTestSupport.ALICE;
import static com.torretix.main.JobTestSupport.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torretix.main.BaseApplication;
import com.torretix.main.JobTestSupport;
import com.torretix.main.bus.ChangeNickNameEvent;
import com.torretix.main.bus.LoginTimeOutEvent;
import com.torretix.main.dao.ShareConfigDaoImpl;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CloudStandIn;

/** Sharing with friends and the About screen, reached from ActivityMain's More tab as Bob. */
@RunWith(RobolectricTestRunner.class)
public class SharingAndAboutJobsTest {
	private CloudStandIn cloud;
	private ActivityMain main;

	/** Bob signs in from the launcher; ActivityMain on the More tab. */
	@Before
	public void setUp() throws Exception {
		cloud = JobTestSupport.cloud();
		JobTestSupport.hub();
		JobTestSupport.wifi(JobTestSupport.SSID, 7);
		main = JobTestSupport.signIn(BOB, JobTestSupport.BOB_PWD).get();
		main.findViewById(R.id.layout_bottom_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		JobTestSupport.leaveBus();
	}

	/** Taps a More-tab entry and builds the screen it starts, with the Intent it sent. */
	private <T extends Activity> T open(int entry, Class<T> type) throws Exception {
		main.findViewById(entry).performClick();
		Intent intent = JobTestSupport.nextStarted(10000);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The share list, once it shows the given number of rows (a reload may come 8 s after a cancel). */
	private static ListView rows(Activity list, int count) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.search_more_repeater_ListItem);
		JobTestSupport.await(() -> view.getAdapter() != null && view.getAdapter().getCount() == count, 20000);
		return view;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> toasts() {
		List<String> texts = new ArrayList<String>();
		for (Toast t : shadowOf(BaseApplication.getInstance()).getShownToasts()) {
			texts.add(((TextView) t.getView()).getText().toString());
		}
		return texts;
	}

	private static String str(int id) {
		return BaseApplication.getInstance().getString(id);
	}

	private static ShareConfigEntity localShare() {
		return ShareConfigDaoImpl.getInstance().findShareConfigEntityById(BOB, 1);
	}

	private static int cloudStatus(CloudStandIn cloud) {
		return cloud.shares().get(0).getAsJsonObject().get("status").getAsInt();
	}

	/** Answers the accept/reject dialog a row's accept button opens (accept is its negative button). */
	private static void answer(ListView list, boolean accept) {
		row(list, 0).findViewById(R.id.sharefriend_accept_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(accept ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Switches the list to edit mode and confirms the cancel of the first row (OK is the negative button). */
	private static void cancelFirst(Activity screen, ListView list) {
		screen.findViewById(R.id.textview_fragment_right_name).performClick();
		row(list, 0).findViewById(R.id.sharefriend_cancel_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Alice's pending share is listed with her number and an accept button, no cancel button. */
	@Test
	public void listsWhatFriendsShared() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		View row = row(rows(screen, 1), 0);

		assertEquals(str(R.string.v_auth_forme), text(screen.getWindow().getDecorView(), R.id.textview_fragment_top_name));
		assertEquals(ALICE, text(row, R.id.sharefriend_phone));
		assertEquals(View.VISIBLE, row.findViewById(R.id.sharefriend_accept_btn).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.sharefriend_cancel_btn).getVisibility());
	}

	/** The right button switches edit mode on (cancel buttons, "Done") and off again. */
	@Test
	public void togglesEditMode() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);
		TextView modify = (TextView) screen.findViewById(R.id.textview_fragment_right_name);

		modify.performClick();
		assertEquals(str(R.string.v_done), modify.getText().toString());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sharefriend_cancel_btn).getVisibility());

		modify.performClick();
		assertEquals(str(R.string.v_modify), modify.getText().toString());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.sharefriend_cancel_btn).getVisibility());
	}

	/** In edit mode a row's name opens the remark editor; the saved remark is stored and listed. */
	@Test
	public void setsFriendRemarkName() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);
		screen.findViewById(R.id.textview_fragment_right_name).performClick();
		row(list, 0).findViewById(R.id.sharefriend_nickname).performClick();
		Intent intent = JobTestSupport.nextStarted(10000);
		assertEquals(0, intent.getIntExtra("isEditLoginner", -1));
		EditShareEntityNameActivity edit = Robolectric.buildActivity(EditShareEntityNameActivity.class, intent).setup().get();
		assertEquals(ALICE, text(edit.getWindow().getDecorView(), R.id.textview_username));

		((EditText) edit.findViewById(R.id.editview_remark)).setText("Mum");
		edit.findViewById(R.id.textview_fragment_right_name).performClick();

		JobTestSupport.await(() -> "Mum".equals(text(row(list, 0), R.id.sharefriend_nickname)), 10000);
		assertEquals("Mum", localShare().getNickName());
		assertTrue(edit.isFinishing());
	}

	/** Cancelling the share in edit mode deletes it on the server and drops the row. */
	@Test
	public void cancelsShare() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		cancelFirst(screen, rows(screen, 1));

		rows(screen, 0);
		assertEquals(0, cloud.shares().size());
		assertTrue(toasts().contains(str(R.string.t_delete_success)));
		JobTestSupport.await(() -> ShareConfigDaoImpl.getInstance().findListByAccount(BOB, 0).isEmpty(), 10000);
	}

	/** Accepting the pending share is recorded on the server and locally; the row loses its accept button. */
	@Test
	public void acceptsShare() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);

		answer(list, true);

		JobTestSupport.await(() -> row(list, 0).findViewById(R.id.sharefriend_accept_btn).getVisibility() != View.VISIBLE, 10000);
		assertEquals(1, cloudStatus(cloud));
		assertEquals(1, localShare().getStatus());
	}

	/** A shareinvitationaccepted push accepts the row; a shareinvitationrejected push removes it. */
	@Test
	public void pushesChangeTheShare() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);

		push("shareinvitationaccepted");
		JobTestSupport.await(() -> localShare().getStatus() == 1
				&& row(list, 0).findViewById(R.id.sharefriend_accept_btn).getVisibility() != View.VISIBLE, 10000);

		push("shareinvitationrejected");
		rows(screen, 0);
		assertTrue(localShare().isEmpty());
		assertTrue(toasts().contains(str(R.string.v_rejectbyother)));
	}

	private static void push(String type) throws Exception {
		JobTestSupport.push("{\"type\":\"" + type + "\",\"shareid\":1}");
	}

	/** An empty nickname is refused; a new one is stored on the server and in the prefs. */
	@Test
	public void setsOwnNickname() throws Exception {
		EditShareEntityNameActivity edit = open(R.id.more_nickname, EditShareEntityNameActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.editview_remark);
		assertEquals(BOB, text(edit.getWindow().getDecorView(), R.id.textview_username));
		assertEquals("Bob", name.getText().toString());

		name.setText("  ");
		edit.findViewById(R.id.textview_fragment_right_name).performClick();
		assertTrue(toasts().contains(str(R.string.t_plsinputremarkname)));
		assertFalse(edit.isFinishing());

		name.setText("Bobby");
		edit.findViewById(R.id.textview_fragment_right_name).performClick();
		JobTestSupport.await(() -> JobTestSupport.events().got(ChangeNickNameEvent.class), 10000);
		assertEquals("Bobby", cloud.user(BOB).get("name").getAsString());
		assertEquals("Bobby", SharedPreferencesUtils.getInstance().getStringValByKey("nickname_" + BOB, ""));
		assertTrue(edit.isFinishing());
	}

	/** The About screen shows the app's version and copyright; the icon shows the push registration id. */
	@Test
	public void aboutShowsVersionAndRegistrationId() throws Exception {
		AboutmeActivity about = open(R.id.more_about, AboutmeActivity.class);
		View root = about.getWindow().getDecorView();
		assertEquals(String.format(str(R.string.v_versionno), "1.0"), text(root, R.id.textview_version));
		assertEquals(String.format(str(R.string.v_copyright), ""), text(root, R.id.textivew_copyright));

		about.findViewById(R.id.imageview_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toasts().contains("RegId:reg_a" + BOB));
	}

	/** The update check offers the version and address the sign-in sync reported. */
	@Test
	public void aboutChecksForUpdate() throws Exception {
		// Past ActivityMain's own check 3 s after its start, so the toast below is the About screen's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AboutmeActivity about = open(R.id.more_about, AboutmeActivity.class);
		ShadowToast.reset();

		about.findViewById(R.id.textview_check_version).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of(String.format(str(R.string.t_update_newversion), "1.1.0", "http://127.0.0.1:8080/download/tecus.apk")), toasts());
	}

	/** 10211 on cancel: the server no longer has the share; the app says so, syncs and the row goes. */
	@Test
	public void cancelOfAShareThatIsGone() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);
		cloud.shares().remove(0);

		cancelFirst(screen, list);

		rows(screen, 0);
		assertTrue(toasts().contains(str(R.string.v_http_iremote_error_code_msg_10211)));
		assertTrue(localShare().isEmpty());
	}

	/** 10211 on an answer: the share is gone on the server; the app drops the row. */
	@Test
	public void answerToAShareThatIsGone() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);
		cloud.shares().remove(0);

		answer(list, false);

		rows(screen, 0);
		assertTrue(localShare().isEmpty());
		assertTrue(toasts().contains(str(R.string.v_rejectbyother)));
	}

	/** 10012: the server forgot the session; the answer is refused with a session prompt and LoginTimeOutEvent. */
	@Test
	public void answerWithExpiredSession() throws Exception {
		ShareFromFriendListActivity screen = open(R.id.more_share_from, ShareFromFriendListActivity.class);
		ListView list = rows(screen, 1);
		cloud.reset();

		answer(list, true);

		JobTestSupport.await(() -> JobTestSupport.events().got(LoginTimeOutEvent.class), 10000);
		assertTrue(toasts().contains(str(R.string.v_session_timeout)));
		assertEquals(0, localShare().getStatus());
		assertEquals(0, cloudStatus(cloud));
	}
}
