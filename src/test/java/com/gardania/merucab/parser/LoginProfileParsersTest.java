/*
 * Checks how ResponseParser.createParser turns a raw reply body into a status, a result and a
 * message for each ApiMethod. Every test goes through the parse helper and then reads getStatus,
 * getResult or getMessage. The preference test reads no value from the parser, so parsing and its
 * side effects must already have happened inside createParser. Two reply shapes are covered. One
 * is the code/status/message/data envelope. The other is keyed by MSG1, MSG2 and DATA, where MSG1
 * becomes the status.
 */
package com.gardania.merucab.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardania.merucab.dataobjects.UserProfile;
import com.gardania.merucab.dataobjects.WelcomeScreen;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Genie/user-API replies as WebServiceClient parses them: ResponseParser.createParser(method, stream). */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileParsersTest {

	/**
	 * Encodes the body as UTF-8 bytes so it reaches the parser as a stream, the way a network
	 * reply would. The returned parser is null for a method that has no parser, as the last test
	 * shows.
	 */
	private static ResponseParser parse(ApiMethod method, String body) {
		return ResponseParser.createParser(method, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * A JSON member with no enclosing braces, spliced in after "data":{ so that each profile test
	 * adds only the members it varies.
	 */
	private static final String DETAILS = "\"details\":{\"id\":1001,\"title\":\"Ms\",\"name\":\"Asha Rao\",\"profile_image\":\"\",\"tandc\":1,"
			+ "\"auth_token\":\"tok\",\"email\":\"asha@example.com\",\"mobile_num\":\"9876543210\",\"tracking_num\":\"\",\"contact1_name\":\"\","
			+ "\"contact1_number\":\"\",\"contact2_name\":\"\",\"contact2_number\":\"\",\"home_tagged_address_id\":0,\"office_tagged_address_id\":0,"
			+ "\"created_date\":\"2026-12-01 10:00:00\"}";

	@Test
	public void profileReplyBuildsUserProfile() {
		// The rating object maps the keys "3" and "5" to texts, and getFiveText must pick the one
		// under "5", which gives "Great".
		ResponseParser parser = parse(ApiMethod.WS_GET_USER_PROFILE, "{\"code\":200,\"status\":\"success\",\"message\":\"success\",\"data\":{"
				+ DETAILS + ",\"show_promo\":1,\"rating\":{\"3\":\"Good\",\"5\":\"Great\"},\"bookings\":{\"type\":\"\"},\"corporate_user\":false}}");
		assertEquals(200, parser.getStatus());
		UserProfile profile = (UserProfile) parser.getResult();
		assertEquals(1001, profile.getUserId());
		assertEquals("Asha Rao", profile.getName());
		assertEquals("asha@example.com", profile.getEmail());
		assertEquals("tok", profile.getAuthToken());
		assertEquals(1, profile.getTermsAndConditions());
		assertEquals("Great", profile.getFiveText());
		// The corporate_user false here leaves every corporate field unset; the next test fills
		// them.
		assertFalse(profile.isCorporateUser());
	}

	@Test
	public void corporateProfileTurnsOnReasonPromptOnlyWithReasons() {
		// corp_reasons has one entry and corp_cost_centers is empty. The show-reasons flag comes
		// out true and the show-cost-center flag false, so each flag follows whether its own list
		// has entries.
		UserProfile profile = (UserProfile) parse(ApiMethod.WS_GET_USER_PROFILE, "{\"code\":200,\"status\":\"success\",\"message\":\"success\",\"data\":{"
				+ DETAILS + ",\"corporate_user\":true,\"corporate_details\":{\"corp_user_id\":7,\"client_name\":\"Acme\",\"corp_show_fares\":true,"
				+ "\"corp_reasons\":[{\"ReasonId\":1,\"Reason\":\"Client visit\"}],\"corp_cost_centers\":[],\"corp_reasons_mandatory\":true}}}").getResult();
		assertTrue(profile.isCorporateUser());
		assertEquals(7, profile.getCorporateUserId());
		assertEquals("Acme", profile.getCorporateClientName());
		assertTrue(profile.isShowFares());
		assertTrue(profile.isCorporateShowReasons());
		assertFalse(profile.isCorporateShowCostcenter());
		assertTrue(profile.isCorporateReasonsMandatory());
	}

	@Test
	public void profileErrorAndRegisterRepliesGiveTheMessage() {
		// On a non-200 code the result is the message string rather than a UserProfile, so callers
		// must check getStatus before casting getResult.
		ResponseParser denied = parse(ApiMethod.WS_GET_USER_PROFILE, "{\"code\":401,\"status\":\"fail\",\"message\":\"Auth token required\"}");
		assertEquals(401, denied.getStatus());
		assertEquals("Auth token required", denied.getResult());
		// A register reply carries no data, so its result is the message text.
		ResponseParser registered = parse(ApiMethod.WS_REGISTER, "{\"code\":200,\"status\":\"success\",\"message\":\"Profile updated\"}");
		assertEquals(200, registered.getStatus());
		assertEquals("Profile updated", registered.getResult());
	}

	@Test
	public void versionReplyStatusIsItsCode() {
		// MSG1 and MSCode are both 202 in this reply, so it does not show which of the two fields
		// the status is read from.
		ResponseParser parser = parse(ApiMethod.WS_CHECK_ANDROID_VERSION, "{\"MSG1\":202,\"MSCode\":202,\"MSMessage\":\"Please update\","
				+ "\"Title\":\"Update required\",\"Button1\":\"Update\",\"Button2\":\"Exit\",\"PlayURL\":\"market://details?id=x\"}");
		assertEquals(202, parser.getStatus());
		WelcomeScreen screen = (WelcomeScreen) parser.getResult();
		assertEquals("Please update", screen.getMsMessage());
		assertEquals("Exit", screen.getButton2());
		assertEquals("market://details?id=x", screen.getPlayUrl());
		// A body that is not JSON leaves the status at 0 and the result at null instead of
		// throwing, so callers must handle a null result.
		ResponseParser garbled = parse(ApiMethod.WS_CHECK_ANDROID_VERSION, "<html>502</html>");
		assertEquals(0, garbled.getStatus());
		assertNull(garbled.getResult());
	}

	@Test
	public void genieRepliesReadMsg1AndData() {
		ResponseParser added = parse(ApiMethod.WS_ADD_FAVORITE_ADDRESS, "{\"MSG1\":1,\"MSG2\":\"success\",\"DATA\":\"55\"}");
		assertEquals(1, added.getStatus());
		assertEquals("55", added.getResult());
		// DATA true comes back as the string "true", while the string "55" above comes back
		// unchanged, so the result is DATA's text form.
		assertEquals("true", parse(ApiMethod.WS_DELETE_FAVORITE_ADDRESS, "{\"MSG1\":1,\"MSG2\":\"success\",\"DATA\":true}").getResult());
		// assertEquals with the int 12 boxes it to an Integer, so the parser must convert the
		// emergency_id string "12" into an Integer result.
		assertEquals(12, parse(ApiMethod.WS_MAKE_ALERT, "{\"MSG1\":1,\"MSG2\":\"sent\",\"DATA\":{\"emergency_id\":\"12\"}}").getResult());
		// For MSG1 3 the result joins MSG2 and COUPONERROR with "[:]" between them: "Saved" +
		// "[:]" + "Coupon expired".
		ResponseParser coupon = parse(ApiMethod.WS_UPDATE_BOOKING_DETAILS, "{\"MSG1\":3,\"MSG2\":\"Saved\",\"COUPONERROR\":\"Coupon expired\"}");
		assertEquals(3, coupon.getStatus());
		assertEquals("Saved[:]Coupon expired", coupon.getResult());
		ResponseParser refused = parse(ApiMethod.WS_ACCEPT_TC, "{\"MSG1\":0,\"MSG2\":\"User not found\"}");
		assertEquals(0, refused.getStatus());
		assertEquals("User not found", refused.getMessage());
	}

	@Test
	public void gcmKeyAcceptedOnlyOnMsg1One() {
		// The failed reply runs first: the key is still empty after MSG1 0 and reads "true" only
		// after the MSG1 1 reply, so the parser writes it only on success.
		parse(ApiMethod.WS_UPDATE_GCM_KEY, "{\"MSG1\":0,\"MSG2\":\"gcm_key missing\"}");
		assertEquals("", PrefUtils.getString("login_cred", "gcm_key_update"));
		assertEquals(1, parse(ApiMethod.WS_UPDATE_GCM_KEY, "{\"MSG1\":1,\"MSG2\":\"success\",\"DATA\":true}").getStatus());
		assertEquals("true", PrefUtils.getString("login_cred", "gcm_key_update"));
	}

	@Test
	public void masterSyncStatusAndUnmappedMethods() {
		ResponseParser synced = parse(ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH, "{\"code\":200,\"status\":\"success\",\"message\":\"success\","
				+ "\"data\":{\"server_time\":\"2026-12-14 10:00:00\"}}");
		assertEquals(200, synced.getStatus());
		assertEquals("success", synced.getMessage());
		// This reply has no message member, and getMessage returns its status text "fail". In the
		// first reply status and message are both "success", so only this one shows where the text
		// comes from.
		ResponseParser failed = parse(ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH, "{\"code\":500,\"status\":\"fail\"}");
		assertEquals(500, failed.getStatus());
		assertEquals("fail", failed.getMessage());
		// WS_NEAR_BY_CABS has no parser mapped, so createParser returns null rather than a parser.
		assertNull(parse(ApiMethod.WS_NEAR_BY_CABS, "{}"));
	}
}
