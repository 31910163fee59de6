package com.torretix.main.constant;

import java.util.Arrays;
import java.util.List;

/**
 * Bus tags that screens subscribe with. A tagged hub reply is posted on its tag only when the tag
 * is listed here; otherwise it goes out untagged.
 */
public final class BusTagConstats {

	private static final List<String> BUS_TAGS = Arrays.asList(
			"delete_air_equment",
			"delete_air_timing",
			"edit_eqment_name",
			"smarkconfig",
			"tag_RoomentityDeleteEvent",
			"tag_RoomentityDeleteEvent_Confirm",
			"tag_delete_air_equment_confirm",
			"tag_delete_air_timing_confirm",
			"tag_delete_alarm_equment",
			"tag_delete_alarm_equment_confirm",
			"tag_delete_timing_list",
			"tag_delete_timing_requment_list",
			"tag_delete_timing_requment_list_confirm",
			"tag_delete_zware_equment",
			"tag_delete_zware_equment_confirm",
			"tag_edit_eqment_name_confirm",
			"tag_update_timing_list",
			"tag_update_timing_list_confirm",
			"tag_update_timing_requment_list",
			"tag_update_timing_requment_list_confirm");

	public static boolean isExistBusTag(String tag) {
		return BUS_TAGS.contains(tag);
	}
}
