/*
 * Binds each ShareConfigEntity row to its views and turns taps into bus events. The adapter
 * changes no data itself; subscribers to ShareChangeEvent and ChangeNickNameEvent handle the
 * share. The optFlag given at construction sets the mode for every row, so a change of mode needs
 * a new adapter.
 */
package com.torretix.main.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.torretix.main.bus.ChangeNickNameEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.ShareChangeEvent;
import com.torretix.main.domain.ShareConfigEntity;
import com.torretix.tecus.main.R;

import java.util.List;

/**
 * Rows of the shares friends made to me. A pending share offers accept/reject (ShareChangeEvent
 * 2); in edit mode (optFlag 1) a row offers its cancellation (ShareChangeEvent 1) and its name
 * opens the remark editor (ChangeNickNameEvent 1).
 */
public class ShareFromFriendsAdapter extends QuickAdapter<ShareConfigEntity> {

	/**
	 * Fixed for the adapter's life; 1 is the only value the code tests for.
	 */
	private final int optFlag;

	public ShareFromFriendsAdapter(Context context, int layoutResId, List<ShareConfigEntity> data, int optFlag) {
		super(context, layoutResId, data);
		this.optFlag = optFlag;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final ShareConfigEntity item) {
		helper.setText(R.id.sharefriend_nickname, item.getNickName());
		helper.setText(R.id.sharefriend_phone, item.getPhonenumber());
		// Status 0 shows the accept button, and any other status hides it.
		helper.setVisible(R.id.sharefriend_accept_btn, item.getStatus() == 0);
		helper.setVisible(R.id.sharefriend_cancel_btn, optFlag == 1);
		// Listeners are set on every bind because QuickAdapter reuses row views, so each click
		// uses the item bound now.
		helper.setOnClickListener(R.id.sharefriend_accept_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ShareChangeEvent(item.getPhonenumber(), item.getShareid(), 2,
						item.getType(), item.getCountrycode()));
			}
		});
		helper.setOnClickListener(R.id.sharefriend_cancel_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new ShareChangeEvent(item.getPhonenumber(), item.getShareid(), 1,
						item.getType(), item.getCountrycode()));
			}
		});
		if (optFlag == 1) {
			helper.setOnClickListener(R.id.sharefriend_nickname, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// helper.getPosition() is read at click time, giving the row's current
					// position in the list.
					EventBus.getDefault().post(new ChangeNickNameEvent(1, helper.getPosition()));
				}
			});
		}
	}
}
